/*
 * Ad callbacks for the splash screen: every outcome except onAdShown opens the main activity. A
 * click with a URL also opens an ad web page above it.
 */
package cc.beltavel.tv.activity

import android.content.Intent
import cc.beltavel.tv.ad.AdListener

class SplashAdListener(private val activity: SplashActivity) : AdListener {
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
        if (adUrl.isNullOrEmpty()) {
            activity.openMainActivity()
        } else {
            val mainIntent = Intent()
            mainIntent.setClass(activity, MainActivity::class.java)
            val adIntent = Intent()
            adIntent.setClass(activity, HuanwangAdWebViewActivity::class.java)
            adIntent.putExtra("url", adUrl)
            // startActivities places the last intent in front, so the ad page shows first and
            // going back returns to the main activity.
            val intents = arrayOf(mainIntent, adIntent)
            activity.startActivities(intents)
            // Finishing keeps the splash screen out of the back stack.
            activity.finish()
        }
    }

}
