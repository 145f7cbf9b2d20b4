/*
 * Counts down the monitor's load latch, if one is set, then destroys its WebView.
 */
package cc.beltavel.tv.service

internal class LatchReleaseTask(private val owner: WebMonitorCallback) : Runnable {

    override fun run() {
        owner.monitor.loadLatch?.countDown()
        owner.monitor.destroyWebView()
    }
}
