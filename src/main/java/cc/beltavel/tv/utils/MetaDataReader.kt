/*
 * Reads one value from the application's manifest meta-data and returns it as text.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

/**
 * 读取AndroidManifest meta 参数
 */
class MetaDataReader internal constructor() {

    private val tag: String
        get() = MetaDataUtil.tag

    /**
     * Returns null when context is null or key is empty. Returns an empty string when the key or
     * the meta-data bundle is absent, or when the package lookup fails. Any other value is turned
     * into text with toString; for example, an integer 5 becomes "5".
     */
    fun getMetaData(context: Context?, key: String): String? {
        var metaData: Any? = null
        if (context != null && !TextUtils.isEmpty(key)) {
            val packageManager = context.packageManager
            try {
                val applicationInfo = packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                metaData = if (applicationInfo != null && applicationInfo.metaData != null) {
                    applicationInfo.metaData.get(key)
                } else {
                    null
                }
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.debugLog.logTaggedError(tag, e.toString())
            }

            return if (metaData == null) "" else metaData.toString()
        }
        return null
    }

}
