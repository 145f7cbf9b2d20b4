/*
 * Listens on a WebSocket for a success message and turns it into an app-wide broadcast. Every
 * callback logs under the owning WebSocketUtil's tag, and onClose cancels the owner's pending
 * timeout task through the owner's handler, so this client works on state held by the
 * WebSocketUtil that created it.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.content.Intent
import cc.beltavel.tv.app.AppConstants
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

class BroadcastSocketClient internal constructor(private val owner: WebSocketUtil, private val context: Context, uri: URI) : WebSocketClient(uri) {

    override fun onOpen(serverHandshake: ServerHandshake) {
        LogUtils.debugLog.logInfo(owner.tag, "onOpen: ")
    }

    override fun onMessage(message: String) {
        LogUtils.debugLog.logInfo(owner.tag, "onMessage: $message")
        // The match is a plain substring test for the literal text {code:SUCCESS}, so surrounding
        // text in the message still triggers the broadcast.
        if (!message.isNullOrEmpty() && message.contains("{code:SUCCESS}")) {
            // 收到成功消息后发送广播
            LogUtils.debugLog.logDebug(owner.tag, "context.sendBroadcast")
            context.sendBroadcast(Intent(AppConstants.broadcastQrRewardSuccessKey))
            return
        }
    }

    override fun onClose(code: Int, reason: String, remote: Boolean) {
        LogUtils.debugLog.logInfo(owner.tag, "onClose: ")
        // Both the handler and the task must be set; if either is null, nothing is cancelled.
        if (owner.handler != null && owner.timeoutTask != null)
            owner.handler!!.removeCallbacks(owner.timeoutTask!!)
    }

    override fun onError(ex: Exception) {
        LogUtils.debugLog.logInfo(owner.tag, "onError: ${ex.message}")
    }
}
