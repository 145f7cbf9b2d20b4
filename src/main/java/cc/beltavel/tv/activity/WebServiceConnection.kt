/*
 * Keeps activity.iWebSource set to the web source service's interface while bound and null after a
 * disconnect. ChannelPlayRunnable, WebSourceResolveRunnable and PreloadEventPoster all read this
 * field.
 */
package cc.beltavel.tv.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cc.beltavel.tv.WebSourceStub

class WebServiceConnection(private val activity: MainActivity) : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName) {
        // called when the connection is crashed
        activity.iWebSource = null
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        activity.iWebSource = WebSourceStub.asInterface(service)
    }
}
