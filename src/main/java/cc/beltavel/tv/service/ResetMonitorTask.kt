/*
 * Sets the monitor's result to "-1", counts down its latch and destroys its WebView.
 */
package cc.beltavel.tv.service

class ResetMonitorTask(private val monitor: WebMonitorService) : Runnable {

    override fun run() {
        monitor.result = "-1"
        monitor.loadLatch?.countDown()
        monitor.destroyWebView()
    }
}
