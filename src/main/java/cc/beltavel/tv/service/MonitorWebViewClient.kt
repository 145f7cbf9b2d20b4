/*
 * Feeds WebView events to the monitor's checks. When a page finishes, each string from handleJsfun
 * is loaded into the same view. Each non-empty resource url goes to handleResource, and an
 * accepted one becomes the result, releases the waiting latch, cancels the pending timeout and
 * destroys the WebView. Links open in the same view.
 */
package cc.beltavel.tv.service

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class MonitorWebViewClient internal constructor(private val monitor: WebMonitorService) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val jsUrlArray = monitor.handleJsfun()
        for (jsUrl in jsUrlArray) {
            view?.loadUrl(jsUrl)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        if (!url.isNullOrEmpty()) {
            var processed = monitor.handleResource(url!!)
            if (processed) {
                // The url is stored before the latch is released, so the woken caller reads it.
                monitor.result = url
                monitor.loadLatch?.countDown()
                monitor.handler.removeCallbacks(monitor.timeoutRunnable)
                monitor.destroyWebView()
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request?.url.toString())
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view?.loadUrl(url!!)
        return true
    }

}
