/*
 * Checks the server for a newer app version and starts its download. checkUpdate fills the version
 * path template, fetches it with 5-second timeouts and posts one ForceVersoin on the default
 * EventBus on success or failure. latest_version is cleared unless compareVersions finds it newer
 * than the installed versionName. downloadApk hands a url to ApkDownloadTask, which shares
 * progressDialog with this object.
 */
package cc.beltavel.tv.utils

import cc.beltavel.tv.model.ForceVersoin
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import com.github.kittinunf.fuel.httpGet

class VersionUtil {

    var progressDialog: ProgressDialog? = null
    val tag = "VersionUtil"

    // 新版本号大于当前版本号时返回 true
    private fun compareVersions(newVersion: String?, currentVersion: String?): Boolean {
        // Compares dot-separated parts numerically from the left. New "1.2.10" against current
        // "1.2.9" is true at 10 > 9. When the shared parts are equal, only a longer new version
        // wins: "1.2.1" over "1.2" is true, and "1.2" over "1.2.1" is false. A non-numeric part
        // that gets compared, as in "1.x" against "1.0", throws and gives false.
        var result = false
        if (newVersion == null || currentVersion == null) {
            return result
        }
        try {
            val currentVersionArray = currentVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val newVersionArray = newVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // 找出最短的版本number长度
            val minLength = if (currentVersionArray.size < newVersionArray.size) currentVersionArray.size else newVersionArray.size

            for (i in 0 until minLength) {
                val currentVersionPart = Integer.valueOf(currentVersionArray[i])!!
                val newVersionPart = Integer.valueOf(newVersionArray[i])!!

                if (currentVersionPart < newVersionPart) {
                    return true
                } else if (currentVersionPart > newVersionPart) {
                    return false
                }
            }

            // 如果所有共同部分都相同，则较长的版本号更大
            if (minLength < newVersionArray.size) {
                result = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return result
    }

    fun getVersionName(): String {
        // The version stays "1.0.0" only when the package lookup throws NameNotFoundException.
        var version = "1.0.0"
        try {
            val pm = App.appContext.getPackageManager()
            val pi = pm.getPackageInfo(App.appContext.packageName, PackageManager.GET_CONFIGURATIONS)
            version = pi!!.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return version
    }

    fun checkUpdate() {
        val baseUrl = AppConstants.accessor.baseUrl
        val versionApi = AppConstants.accessor.versionPath
        // Fills the template with a fixed store name, the device's Build.DEVICE codename and the
        // installed version name.
        val url = versionApi.replace("{appstore-name}","sanzhibo_dangbei").replace("{device-model}", Build.DEVICE).replace("{version}", getVersionName())
        (baseUrl + url).httpGet().timeout(5000).timeoutRead(5000).responseString { request, response, result ->
            result.fold({data ->
                // No newer version gives latest_version null, which reads as "up to date".
                val answer = Gson().fromJson(data, ForceVersoin::class.java) ?: ForceVersoin()
                // Gson returns null for an empty body, so a new ForceVersoin is used in its place.
                if (!compareVersions(answer.latest_version?.version, getVersionName())) answer.latest_version = null
                EventBus.getDefault().post(answer)
            }, { error ->
                LogUtils.e(tag, "checkUpdate: $error")
                EventBus.getDefault().post(ForceVersoin())
            })
        }
    }

    /** The download listeners' name for downloadApk. */
    fun startDownload(context: Context, url: String?) = downloadApk(context, url)

    /**
     * A null or empty url does nothing. Each other call starts a new ApkDownloadTask, which
     * replaces progressDialog.
     */
    fun downloadApk(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        ApkDownloadTask(this, context).execute(url)
    }
}
