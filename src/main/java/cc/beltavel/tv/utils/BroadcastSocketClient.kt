package cc.beltavel.tv.utils

import android.content.Context
import android.content.Intent
import cc.beltavel.tv.app.AppConstants
import org.a.a.a_2
import org.a.e.h
import java.net.URI

class BroadcastSocketClient internal constructor(private val owner: WebSocketUtil, private val context: Context, uri: URI) : a_2(uri) {

    override fun a(serverHandshake: h) {
        LogUtils.debugLog.logInfo(owner.tag, "onOpen: ")
    }

    override fun a(message: String) {
        LogUtils.debugLog.logInfo(owner.tag, "onMessage: $message")
        if (!message.isNullOrEmpty() && message.contains("{code:SUCCESS}")) {
            // 收到成功消息后发送广播
            LogUtils.debugLog.logDebug(owner.tag, "context.sendBroadcast")
            context.sendBroadcast(Intent(AppConstants.broadcastQrRewardSuccessKey))
            return
        }
    }

    override fun a(code: Int, reason: String, remote: Boolean) {
        LogUtils.debugLog.logInfo(owner.tag, "onClose: ")
        if (owner.handler != null && owner.timeoutTask != null)
            owner.handler!!.removeCallbacks(owner.timeoutTask)
    }

    override fun a(ex: Exception) {
        LogUtils.debugLog.logInfo(owner.tag, "onError: ${ex.message}")
    }
}
