/*
 * Decides whether the native library file in the app's private libs directory can be loaded or
 * must be downloaded. checkUpdate must run first, because it sets libFile, which
 * checkLibraryVersion dereferences. It either checks locally or queries the server through Fuel. A
 * passing local check posts a MESSAGE_SOURCE event. Otherwise LibraryDownloader runs on a new
 * thread, and fetchLibrary passes the download result to the success and error handlers.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.content.pm.PackageManager
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.model.MessageEvent
import com.github.kittinunf.fuel.Fuel
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * source 安装包版本号检测
 */
object SourceVersionUtil {

    val tag: String
        get() = TAG

    var libFileName = "libsource.so"
        private set
    var libFile: File? = null
        private set
    var serverVersion: String? = null
    var downloadUrl: String? = null


    private const val TAG = "SourceVersionUtil"
    // 内置 source 默认版本
    private const val BUNDLED_VERSION = "1.2.4"


    /**
     * source升级检测
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun checkUpdate(context: Context) {
        LogUtils.debugLog.logDebug(TAG, "checkUpdate")

        libFile = File(context.getDir("libs", Context.MODE_PRIVATE), libFileName)
        val detectUrl = AppConstants.baseUrl + AppConstants.sourcePackageVersionPath

        // 准备数据
        val params = ArrayList<Pair<String, String>>()
        val packageName = context.packageName
        val appVersionCode = context.packageManager
            .getPackageInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).versionCode
        // Falls back to BUNDLED_VERSION when nothing is stored; an empty stored value leaves out
        // the package_version parameter.
        var sourceVersion = PreferenceStore.SettingStore.get("source_lib_version", BUNDLED_VERSION)

        if (!sourceVersion.isNullOrEmpty()) {
            params.add(Pair("package_version", sourceVersion))
        }
        params.add(Pair("partner_name", packageName))
        params.add(Pair("partner_version", appVersionCode.toString()))


        // 开始检测
        if (!detectUrl.startsWith("http://")) {
            checkLibraryVersion()
        } else {
            Fuel.get(detectUrl, params).responseString(LibraryUpdateCallback(context))
        }
    }


    /**
     * 检查本地 source 安装包版本号
     */
    internal fun checkLibraryVersion() {

        val sourceVersion = PreferenceStore.SettingStore.get("source_lib_version", "0")
        // 文件存在且已保存的版本不低于内置版本时才加载
        if (libFile!!.exists() && !isVersionLower(BUNDLED_VERSION, sourceVersion)) {
            LogUtils.debugLog.logDebug(TAG, "file size: ${libFile!!.length()}")
            // 发送 MESSAGE_SOURCE 事件
            EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_SOURCE))
        } else {
            val downloadLib = Thread(LibraryDownloader)
            downloadLib.start()
        }
    }


    internal fun fetchLibrary(context: Context, url: String, savePath: String) {

        LogUtils.debugLog.logDebug(TAG, "downloadLib")

        // The file destination comes from DownloadResultMapper; savePath reaches only the success
        // handler.
        Fuel.download(url).fileDestination(DownloadResultMapper)
            .response { result -> result.fold(DownloadSuccessHandler(savePath), DownloadErrorHandler) }
    }


    // ======================================================================
    // 通用方法
    // ======================================================================
    /**
     * 比较版本号大小
     * @param v1 内置版本号
     * @param v2 新版本号
     * @return true=需要更新  false=不需要更新
     */
    internal fun isVersionLower(v1: String?, v2: String?): Boolean {
        // Returns true when v2 is lower than v1, comparing dot-separated parts as integers from
        // left to right. If all shared parts match, the longer v1 counts as higher, so v1 1.2.1
        // against v2 1.2 gives true. Null input, or a non-numeric part that throws, gives false.
        try {
            if (v1 != null && v2 != null) {
                // 按点来拆分版本号
                val oldVersion = v2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val newVersion = v1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // 找到两者中较短的长度
                val minLength = oldVersion.size.coerceAtMost(newVersion.size)

                // 比较每一段版本号
                for (i in 0 until minLength) {
                    val oldPart = oldVersion[i].toInt()
                    val newPart = newVersion[i].toInt()

                    if (oldPart < newPart) return true
                    if (oldPart > newPart) return false
                }

                // 如果前面的部分都相等，看新版本号是否比旧版本号长
                return newVersion.size > oldVersion.size
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


}
