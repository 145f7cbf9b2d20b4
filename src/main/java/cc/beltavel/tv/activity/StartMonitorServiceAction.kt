/*
 * Starts MonitorService with an explicit intent. The intent is kept in activity.serviceIntent, so
 * the activity can use the same intent again later.
 */
package cc.beltavel.tv.activity

import android.content.Intent
import cc.beltavel.tv.service.MonitorService
import cc.beltavel.tv.utils.LogUtils

internal class StartMonitorServiceAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        LogUtils.log(activity.tag, "startService(monitorService)")
        activity.serviceIntent = Intent(activity, MonitorService::class.java)
        activity.startService(activity.serviceIntent)
    }
}
