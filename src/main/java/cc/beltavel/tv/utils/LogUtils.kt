package cc.beltavel.tv.utils

import android.util.Log

/**
 * The app's log, under one tag; DebugLog writes the same log with the caller's tag in the text.
 */
/** The callers' other name for LogUtils. */
typealias LogUtil = LogUtils

object LogUtils {
    val instance get() = this
    const val tag = "BeltavelTv"
    var isEnabled = true
    val debugLog = DebugLog()

    fun i(tag: String, text: String) = debugLog.logInfo(tag, text)
    fun d(tag: String, text: String) = debugLog.logDebug(tag, text)
    fun e(tag: String, text: String) = debugLog.logTaggedError(tag, text)
    fun log(tag: String, text: String) = debugLog.logDebug(tag, text)
}
