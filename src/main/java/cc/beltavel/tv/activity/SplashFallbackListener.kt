/*
 * Ad callbacks for the splash screen that open the main activity on finish, skip, failure and
 * click alike. Clicked URLs are ignored, and showing an ad does nothing.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.ad.AdListener

class SplashFallbackListener(private val activity: SplashActivity) : AdListener {
    override fun onAdShown() {

    }

    override fun onAdFinished() {
        activity.openMainActivity()
    }

    override fun onAdSkipped() {
        activity.openMainActivity()
    }

    override fun onAdFailed() {
        activity.openMainActivity()
    }

    override fun onAdClicked(adUrl: String?) {
        activity.openMainActivity()
    }

}
