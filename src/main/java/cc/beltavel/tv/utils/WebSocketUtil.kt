/*
 * Keeps one WebSocket client per instance, addressed by the configured ws url plus the device id
 * as the sn query parameter. connect rebuilds that URI on every call but creates and connects a
 * BroadcastSocketClient only while none is held. Before connecting, it schedules a
 * WebSocketTimeoutTask 600 000 ms ahead. disconnect closes and drops the client so that a later
 * connect starts over.
 */
package cc.beltavel.tv.utils

import org.java_websocket.client.WebSocketClient

import android.content.Context
import android.os.Handler
import cc.beltavel.tv.app.AppConstants
import java.net.URI
import java.net.URISyntaxException

class WebSocketUtil {
    private var websocketUrl: String? = null
    private var uri: URI? = null
    private var client: WebSocketClient? = null
    var handler: Handler? = null
    var timeoutTask: WebSocketTimeoutTask? = null
    val tag = "WebSocketUtil"

    fun connect(context: Context) {
        try {
            val baseUrl = AppConstants.accessor.wsUrl
            websocketUrl = baseUrl + "?sn=" + DeviceInfo.instance.getDeviceId(context)
            LogUtils.debugLog.logDebug(tag, "address: $websocketUrl")
            uri = URI(websocketUrl)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        if (client == null) {
            if (handler == null) {
                // Handler() binds to the calling thread's Looper, so the first connect must run on
                // a thread that has one.
                handler = Handler()
            }
            if (timeoutTask == null) {
                timeoutTask = WebSocketTimeoutTask(this)
            }
            handler!!.postDelayed(timeoutTask!!, 10 * 60 * 1000)
            client = BroadcastSocketClient(this, context, uri!!)
            client!!.connect()
        }
    }


    fun disconnect() {
        if (client != null) {
            LogUtils.debugLog.logDebug(tag, "closeWebSocket()")
            try {
                client!!.close()
            } catch (ignored: Exception) {
            }
        }
        client = null
    }

}
