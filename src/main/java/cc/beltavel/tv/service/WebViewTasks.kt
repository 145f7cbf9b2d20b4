/*
 * Runnables and a WebViewClient that drive the WebView owned by WebViewService or
 * WebMonitorService. The load tasks create the view and open the handled url. The end paths count
 * down latch so that a caller waiting on it wakes, then destroy the view.
 */
package cc.beltavel.tv.service

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class LoadUrlTask(private val service: WebViewService, private val url: String) : Runnable {
    override fun run() {
        service.createWebView()
        service.webView?.loadUrl(service.handleWebUrl(url))
    }
}

internal class DestroyWebViewTask(private val service: WebViewService) : Runnable {
    override fun run() {
        service.destroyWebView()
    }
}

internal class StopServiceTask(private val service: WebViewService) : Runnable {
    override fun run() {
        // Counting down first wakes a caller still waiting, with result as it stands.
        service.latch?.countDown()
        service.destroyWebView()
    }
}

/** A new channel starts: the caller still waiting gets the result as it stands. */
internal class RefreshTask(private val owner: WebViewCallback) : Runnable {
    override fun run() {
        owner.service.latch?.countDown()
        owner.service.destroyWebView()
    }
}

/**
 * The page's resources go to the source plugin; the first one that it takes is the play url.
 */
class WebViewServiceClient internal constructor(private val service: WebViewService) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        for (jsUrl in service.handleJsfun()) {
            view?.loadUrl(jsUrl)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        if (!url.isNullOrEmpty() && service.handleResource(url)) {
            // result is set before countDown, so the woken caller reads this url; the timeout is
            // then cancelled and the view destroyed, so it loads nothing more.
            service.result = url
            service.latch?.countDown()
            service.handler.removeCallbacks(service.timeoutTask)
            service.destroyWebView()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Every navigation is loaded in this same WebView instead of being handed elsewhere.
        view?.loadUrl(request?.url.toString())
        return true
    }
}

internal class LoadUrlRunnable(private val monitor: WebMonitorService, private val url: String) : Runnable {
    override fun run() {
        monitor.createWebView()
        monitor.webView?.loadUrl(monitor.handleWebUrl(url))
    }
}
