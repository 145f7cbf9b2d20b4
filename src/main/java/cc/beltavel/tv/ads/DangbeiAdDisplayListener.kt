/*
 * Each Dangbei display callback maps one to one onto AdListener; a failure's Throwable is dropped,
 * and a trigger reports a click with a null url.
 */
package cc.beltavel.tv.ads

import cc.beltavel.tv.ad.AdListener
import com.dangbei.euthenia.manager.DangbeiAdManager

/**
 * Hands the Dangbei splash's outcome on to the app's AdListener.
 */
class DangbeiAdDisplayListener(private val callback: AdListener) : DangbeiAdManager.OnAdDisplayListener {
    override fun onDisplaying() = callback.onAdShown()
    override fun onFinished() = callback.onAdFinished()
    override fun onSkipped() = callback.onAdSkipped()
    override fun onFailed(error: Throwable?) = callback.onAdFailed()
    override fun onTriggered() = callback.onAdClicked(null)
}
