/*
 * Resolves a web view's URL through the web source service. It posts the result as a
 * MessageEventPreload tagged with that web view's channel position.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.model.MessageEventWebView
import org.greenrobot.eventbus.EventBus

internal class PreloadEventPoster(private val activity: MainActivity, private val webView: MessageEventWebView) : Runnable {

    override fun run() {
        val iWebSource = activity.iWebSource
        // With no service bound, the URL is null and the event is still posted.
        val url = iWebSource?.process(webView.url)

        val messageEventPreload = MessageEventPreload(null, -1, -1, url)
        messageEventPreload.channelPos = webView.channelPos
        EventBus.getDefault().post(messageEventPreload)
    }
}
