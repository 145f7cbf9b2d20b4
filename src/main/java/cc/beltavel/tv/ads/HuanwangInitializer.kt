package cc.beltavel.tv.ads

import android.content.Context
import android.view.ViewGroup
import cc.beltavel.tv.ad.AdListener

/**
 * The Huanwang channel's ad glue. This build carries no Huanwang SDK, so there is nothing to start
 * and no splash container to show: the caller goes on without an ad.
 */
class HuanwangInitializer : SdkInitializer() {
    override fun initSdk(context: Context) {
    }

    fun loadSplashAd(context: Context, listener: AdListener): ViewGroup? = null
}
