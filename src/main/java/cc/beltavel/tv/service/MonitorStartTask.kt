/*
 * Registers the service on the default EventBus, gives it a new MonitorNextRunnable and the
 * monitor url from string resources, then calls fetchSourceList.
 */
package cc.beltavel.tv.service

import org.greenrobot.eventbus.EventBus

import cc.beltavel.tv.sanzhibo.R

internal class MonitorStartTask(private val service: MonitorService) : Runnable {

    override fun run() {
        EventBus.getDefault().register(service)
        service.monitorNextRunnable = MonitorNextRunnable(service)
        service.apiUrl = service.getString(R.string.source_url_monitor)
        service.fetchSourceList()
    }
}
