/*
 * Writes to Android logcat only while LogUtils reports logging enabled, always under LogUtils'
 * shared tag. The tag passed to each call is not used as the logcat tag; it is put into the
 * message as a [tag] prefix.
 */
package cc.beltavel.tv.utils

import android.util.Log

/**
 * 控制台输出
 */
class DebugLog internal constructor( ) {

    val tag: String
        get() = LogUtils.tag

    val isEnabled: Boolean
        get() = LogUtils.isEnabled

    fun logError(logText: String) {
        if (isEnabled) {
            Log.e(tag, logText.toString())
        }
    }

    fun logDebug(tag: String, logText: String) {
        if (isEnabled) {
            Log.d(this.tag, "[$tag]$logText")
        }
    }

    fun logInfo(tag: String, logText: String) {
        if (isEnabled) {
            Log.i(this.tag, "[$tag]$logText")
        }
    }

    fun logTaggedError(tag: String, logText: String) {
        if (isEnabled) {
            Log.e(this.tag, "[$tag]$logText")
        }
    }

}
