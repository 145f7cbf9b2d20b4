/*
 * Logs the monitor's current WebView url, then destroys that WebView through the monitor.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.utils.LogUtils

internal class DestroyLogTask(private val monitor: WebMonitorService) : Runnable {

    override fun run() {
        LogUtils.debugLog.logDebug(monitor.TAG, "loadUrl destroy: ${monitor.webView?.url}")
        monitor.destroyWebView()
    }
}
