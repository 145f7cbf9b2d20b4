package cc.beltavel.tv.utils

import android.content.Context
import cc.beltavel.tv.app.App

/**
 * Turns a source entry into the address to play, and loads the downloaded source plugin.
 */
object SourceUtil {
    private const val TAG = "SourceUtil"

    /** The entry with this device's id in place of {deviceId}. */
    fun getUrl(url: String?): String =
        url?.trim()?.replace("{deviceId}", DeviceInfo.getDeviceId(App.appContext)) ?: ""

    /** A stream address to hand to the player: an entry written "live://host/path" is played over http. */
    fun getPlayUrl(url: String?): String = convertUrl(url) ?: ""

    fun convertUrl(url: String?): String? =
        if (url != null && url.startsWith("live://")) "http://" + url.removePrefix("live://") else url

    /** Loads libsource.so, which SourceVersionUtil keeps in the app's "libs" folder. */
    fun loadLib(context: Context) {
        val file = SourceVersionUtil.libFile ?: return
        try {
            if (file.exists()) {
                System.load(file.absolutePath)
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "loadLib: $e")
        }
    }
}

object UrlUtils {
    /** The address of the server's own stream for a channel number. */
    fun buildUrl(number: String): String = "${cc.beltavel.tv.app.AppConstants.baseUrl}/live/$number"
}

/**
 * The last source that played on each channel, by channel number.
 */
object PreloadStore {
    fun save(number: String, url: String?) =
        cc.beltavel.tv.app.PreferenceStore.SettingStore.putString("preload_$number", url)
}
