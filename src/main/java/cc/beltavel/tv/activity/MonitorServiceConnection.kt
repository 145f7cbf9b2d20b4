/*
 * Bound-service connection that keeps activity.statusMonitor set to the monitor service's
 * interface while connected and resets it to null on disconnect. Readers such as
 * WebViewMonitorPoster therefore have to allow for null.
 */
package cc.beltavel.tv.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cc.beltavel.tv.WebMonitorStub
import cc.beltavel.tv.utils.LogUtils

class MonitorServiceConnection(val activity: MainActivity) : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName) {
        // called when the connection is crashed
        activity.statusMonitor = null
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        LogUtils.log(activity.tag, "initMonitorService onServiceConnected")
        activity.statusMonitor = WebMonitorStub.asInterface(service)
    }
}
