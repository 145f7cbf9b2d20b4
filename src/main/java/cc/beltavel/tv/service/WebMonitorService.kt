/*
 * Loads a page into an off-screen WebView while the calling thread blocks until a result is set or
 * the wait is released. The native library is loaded from the app's private "libs" directory when
 * the instance is built, before any external method can run. WebView work runs as tasks posted to
 * handler, and loadSourceUrl waits on loadLatch. The latch is released by countDown from another
 * task, by the next loadSourceUrl call, or at once for an empty URL.
 */
package cc.beltavel.tv.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.webkit.WebSettings
import android.webkit.WebView

import cc.beltavel.tv.app.App
import cc.beltavel.tv.utils.LogUtils

import java.io.File
import java.util.concurrent.CountDownLatch

class WebMonitorService : Service() {
    internal val TAG = "WebMonitorService"

    internal var webView: WebView? = null
    internal var result = ""
    internal var loadLatch: CountDownLatch? = null
    /**
     * Created with the service, so WebView tasks run on the thread that built it.
     */
    internal var handler = Handler()
    internal var timeoutRunnable = ResetMonitorTask(this)

    init {
        // System.load needs this absolute path; if the file cannot be loaded, construction throws.
        val libPath = App.appContext.getDir("libs", Context.MODE_PRIVATE).absolutePath + File.separator + "libsource.so"
        System.load(libPath)
    }

    override fun onBind(intent: Intent): IBinder? {
        // Each bind returns a new WebMonitorCallback over this service.
        return WebMonitorCallback(this)
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.debugLog.logDebug(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debugLog.logDebug(TAG, "onDestroy")
        // Teardown is posted to handler, where the WebView work runs.
        handler.post(ExitTask(this))
    }

    internal fun loadSourceUrl(url: String?): String {
        // Drops any timeout or load still pending from the previous call.
        handler.removeCallbacksAndMessages(null)
        // The previous waiter is released, even when its load was still queued, and its WebView
        // torn down before the latch is replaced.
        if (webView != null) {
            // Posted before the new load, so it runs first in handler's queue.
            handler.post(DestroyLogTask(this))
        }
        loadLatch?.countDown()

        loadLatch = CountDownLatch(1)
        // Reset so a released wait without an answer returns an empty string.
        this.result = ""

        url?.let {
            if (url.isNullOrEmpty()) {
                return@let
            }

            // The timeout task is posted before the load and fires after 10 seconds unless
            // removed.
            handler.postDelayed(timeoutRunnable, 10000L)
            handler.post(LoadUrlRunnable(this, url))
        }

        // With no url nothing loads, and the empty result is answered at once.
        if (url.isNullOrEmpty()) loadLatch?.countDown()
        // Blocks the caller. It must not run on handler's thread, or the tasks that release it
        // never run.
        loadLatch?.await()
        return result
    }

    internal fun destroyWebView() {
        // Any step that throws is logged, and webView may then stay non-null.
        try {
            webView?.stopLoading()
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
            webView = null
        } catch (e: Exception) {
            LogUtils.debugLog.logTaggedError(TAG, e.localizedMessage)
        }

    }

    internal fun createWebView() {
        webView = WebView(this)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        webView!!.settings.domStorageEnabled = true
        webView!!.settings.setSupportZoom(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21.
            webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // The client gets the service so it can call the handle methods.
        webView!!.webViewClient = MonitorWebViewClient(this)
    }

    /** The plugin's answers, for MonitorWebViewClient and LoadUrlRunnable. */
    internal fun handleJsfun() = monitorJsfun()
    internal fun handleResource(url: String) = monitorResource(url)
    internal fun handleWebUrl(url: String) = monitorWebUrl(url)

    /**
     * Resolved by JNI from libsource.so, which must already be loaded.
     */
    private external fun monitorJsfun(): Array<String>
    private external fun monitorResource(url: String): Boolean
    private external fun monitorWebUrl(url: String): String
}
