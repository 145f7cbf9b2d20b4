/*
 * Destroys the monitor's WebView, then ends the process with exit status 0.
 */
package cc.beltavel.tv.service

internal class ExitTask(private val monitor: WebMonitorService) : Runnable {

    override fun run() {
        monitor.destroyWebView()
        System.exit(0)
    }
}
