/*
 * refresh posts a LatchReleaseTask to the monitor's handler; process returns loadSourceUrl's
 * answer for the url.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.WebMonitorStub

class WebMonitorCallback(val monitor: WebMonitorService) : WebMonitorStub() {

    override fun refresh() {
        monitor.handler.post(LatchReleaseTask(this))
    }

    override fun process(originUrl: String): String {
        return monitor.loadSourceUrl(originUrl)
    }
}
