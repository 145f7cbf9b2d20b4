/*
 * Wraps the ad SDK's manager. initSdk registers it with the key and secret string resources, and
 * loadSplashAd opens a splash container that displays itself. Display callbacks reach the caller's
 * AdListener through DangbeiAdDisplayListener.
 */
package cc.beltavel.tv.ads

import android.content.Context
import android.view.ViewGroup
import cc.beltavel.tv.ad.AdListener
import cc.beltavel.tv.sanzhibo.R
import com.dangbei.euthenia.manager.DangbeiAdManager

class DangbeiSplashAd : SdkInitializer() {

    override fun initSdk(context: Context) {
        DangbeiAdManager.init(
            context,
            context.getString(R.string.dangbei_key),
            context.getString(R.string.dangbei_secret),
            "dangbei"
        )
    }

    // The Dangbei SDK shows the splash itself, so no container is handed back
    fun loadSplashAd(context: Context, callback: AdListener): ViewGroup? {
        val splashAdContainer = DangbeiAdManager.getInstance().createSplashAdContainer(context)
        // The safe calls skip both open() and the listener when the manager returns no container.
        splashAdContainer?.open()
        splashAdContainer?.setOnAdDisplayListener(DangbeiAdDisplayListener(callback))
        return null
    }

}
