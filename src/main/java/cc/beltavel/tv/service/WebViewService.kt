/*
 * Bound service that answers a url with a result string by loading the url in a WebView, with url,
 * script and resource handling declared as native methods. waitForResult runs on the caller's
 * thread. It clears the handler queue, then queues teardown of the old WebView, a 10 s TimeoutTask
 * and a LoadUrlTask. It then blocks on a fresh CountDownLatch and returns the shared result field.
 * A new call releases the previous waiter.
 */
package cc.beltavel.tv.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.webkit.WebView
import cc.beltavel.tv.app.App
import cc.beltavel.tv.utils.LogUtils
import java.io.File
import java.util.concurrent.CountDownLatch

class WebViewService : Service() {
    val tag = "WebViewService"
    var webView: WebView? = null
    var latch: CountDownLatch? = null
    var result: String = ""
    var handler: Handler = Handler()
    val timeoutTask = TimeoutTask(this)

    /**
     * System.load needs an absolute path; if libsource.so can't be loaded from the app's private
     * libs dir it throws UnsatisfiedLinkError and the service can't be created.
     */
    init {
        val filePath =
                App.appContext.getDir("libs", Context.MODE_PRIVATE).absolutePath + File.separator + "libsource.so"
        System.load(filePath)
    }

    override fun onBind(intent: Intent): IBinder? {
        return WebViewCallback(this)
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.debugLog.logDebug(tag, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debugLog.logDebug(tag, "onDestroy")
        handler.post(StopServiceTask(this))
    }

    fun waitForResult(url: String?): String {
        // Clearing every queued callback drops a pending timeout or load left by the previous
        // request.
        handler.removeCallbacksAndMessages(null)
        if (webView != null) {
            handler.post(DestroyWebViewTask(this))
        }
        // The previous caller is released even when its load was still queued.
        latch?.countDown()
        latch = CountDownLatch(1)
        result = ""
        if (!url.isNullOrEmpty()) {
            // After 10 000 ms TimeoutTask stores "-1" and releases the latch.
            handler.postDelayed(timeoutTask, 10 * 1000)
            handler.post(LoadUrlTask(this, url))
        } else {
            // With no url nothing loads, and the empty result is answered at once.
            latch?.countDown()
        }
        latch?.await()
        // This is "-1" after a timeout, "" when no url was given, or whatever else was stored
        // before the latch opened.
        return result
    }

    fun destroyWebView() {
        try {
            webView?.stopLoading()
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
            webView = null
        } catch (e: Exception) {
            LogUtils.debugLog.logTaggedError(tag, e.localizedMessage)
        }
    }

    fun createWebView() {
        webView = WebView(this)
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true;
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        }
        webView!!.setWebViewClient(WebViewServiceClient(this))
    }

    external fun handleWebUrl(url: String): String
    external fun handleJsfun(): Array<String>
    external fun handleResource(url: String): Boolean
}
