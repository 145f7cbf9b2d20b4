/*
 * Stores the application context in the companion, where the dimension helpers read resources
 * through it. It then runs app init, SDK setup, analytics init and one channel SDK initializer, in
 * that order. The companion also holds mutable app-wide state about the current channel, source
 * and group.
 */
package cc.beltavel.tv.app

import android.app.Application
import android.content.Context
import cc.beltavel.sdk.SdkSetup
import cc.beltavel.tv.ads.DangbeiSplashAd
import cc.beltavel.tv.ads.HuanwangInitializer
import cc.beltavel.tv.ads.SdkInitializer
import com.umeng.commonsdk.UMConfigure

open class App: Application() {

    companion object {
        /**
         * Assigned in onCreate, so any dimension helper called before that throws because the
         * property is not yet initialized.
         */
        lateinit var appContext: Context
        var deviceToken = ""
        var currentChannelIndex = -1
        var currentChannelName = ""
        var currentSourceUrl = ""
        var currentGroupName: String? = ""

        /** The callers' other names for this companion and its dimension getters. */
        val appHelper get() = this
        fun dimenPx(id: Int) = getDimenPixels(id)
        fun dimensionPixelSize(id: Int) = getDimenPixels(id)
        fun dimenTextSize(id: Int) = getDimenPixels(id)
        fun dimenPxFloat(id: Int) = getDimenFloat(id)
        fun dimenSp(id: Int) = getDimenFloat(id)
        fun dimension(id: Int) = getDimenFloat(id)
        fun textSizePx(id: Int) = getDimenFloat(id)

        /**
         * getDimension already returns pixels, and toInt truncates, so 12.7 becomes 12.
         */
        fun getDimenPixels(id: Int): Int{
            return appContext.resources.getDimension(id).toInt()
        }

        fun getDimenFloat(id: Int): Float{
            return appContext.resources.getDimension(id)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Set first because later startup steps and the dimension helpers may read appContext.
        App.appContext = this.applicationContext

        AppInitializer.init(applicationContext)

        SdkSetup.setup(appContext, false)

        // 初始化友盟
        UMConfigure.init(
            this,
            UMConfigure.DEVICE_TYPE_BOX,
            null
        )
        // 根据渠道来初始化不同Sdk
        val channelSdkInitializer: SdkInitializer? =
            if ("dangbei" == "huanwang") HuanwangInitializer() else if ("dangbei" == "dangbei") DangbeiSplashAd() else null

        // With the literals compared above, the first test is false and the second is true, so a
        // DangbeiSplashAd is initialized. A null result would skip this call.
        channelSdkInitializer?.initSdk(this@App)
    }
}
