/*
 * Ends a WebViewService wait with "-1" and destroys its WebView.
 */
package cc.beltavel.tv.service

class TimeoutTask(private val service: WebViewService) : Runnable {

    override fun run() {
        service.result = "-1"
        service.latch?.countDown()
        service.destroyWebView()
    }
}
