package cc.beltavel.tv.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The server's clock: setTime takes its HTTP Date header and keeps the offset from this device's.
 */
object TimeUtil {
    var offsetMillis = 0L
        private set

    fun setTime(date: String?) {
        if (date.isNullOrEmpty()) return
        val serverTime = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date)!!.time
        offsetMillis = serverTime - System.currentTimeMillis()
    }
}

class TimeHelper {
    companion object {
        val instance = TimeHelper()
    }

    fun currentMillis() = System.currentTimeMillis() + TimeUtil.offsetMillis

    /** Today's date as the EPG urls' {Ymd}, e.g. 20261216. */
    fun ymd(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(currentMillis()))
}
