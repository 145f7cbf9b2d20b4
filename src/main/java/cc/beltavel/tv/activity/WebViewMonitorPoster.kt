/*
 * Asks the monitor service for the status of a web view's URL and posts it as a
 * MessageEventWebViewMonitor. When no monitor is bound, the status is null but the event is still
 * posted.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.model.MessageEventWebViewMonitor
import org.greenrobot.eventbus.EventBus

internal class WebViewMonitorPoster(private val activity: MainActivity, private val webView: MessageEventWebView) : Runnable {

    override fun run() {
        val statusMonitor = activity.statusMonitor
        val status = statusMonitor?.process(webView.url)

        val messageEventWebViewMonitor = MessageEventWebViewMonitor(status)
        EventBus.getDefault().post(messageEventWebViewMonitor)
    }
}
