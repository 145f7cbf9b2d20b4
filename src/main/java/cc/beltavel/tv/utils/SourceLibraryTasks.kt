/*
 * Runs the source plugin's update. LibraryUpdateCallback reads the server's version and url into
 * SourceVersionUtil. It then either downloads the plugin or, when the server's version is not
 * newer or the answer cannot be read, checks the local plugin. LibraryDownloader downloads again
 * from the last url kept there. The success handler records the new version, and both success and
 * failure post MESSAGE_SOURCE, so listeners learn that the step is over either way.
 */
package cc.beltavel.tv.utils

import android.content.Context
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.model.MessageEvent
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The server's answer on the source plugin: {"version": ..., "url": ...}. A newer version is
 * downloaded at once; otherwise the local plugin is checked.
 */
class LibraryUpdateCallback(private val context: Context) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        try {
            // result.get() throws on a failed request, and a missing "version" or "url" key throws
            // on asString; each case lands in the catch below.
            val json = JsonParser.parseString(result.get()).asJsonObject
            SourceVersionUtil.serverVersion = json.get("version").asString
            SourceVersionUtil.downloadUrl = json.get("url").asString
            val localVersion = PreferenceStore.SettingStore.get("source_lib_version", "0")
            // isVersionLower(a, b) is true when a is newer than b, for example server "1.2.10"
            // against local "1.2.9". The stored key falls back to "0" when it has never been
            // written.
            if (SourceVersionUtil.isVersionLower(SourceVersionUtil.serverVersion, localVersion)) {
                SourceVersionUtil.fetchLibrary(context, SourceVersionUtil.downloadUrl!!, SourceVersionUtil.libFile!!.absolutePath)
                // Returning here means checkLibraryVersion runs only when no download was started.
                return
            }
        } catch (e: Exception) {
            LogUtils.e(SourceVersionUtil.tag, "checkUpdate: $e")
        }
        // Reached after any error and whenever the server's version is not newer.
        SourceVersionUtil.checkLibraryVersion()
    }
}

/**
 * Downloads the plugin that the server last offered.
 */
object LibraryDownloader : Runnable {
    override fun run() {
        val url = SourceVersionUtil.downloadUrl
        if (url.isNullOrEmpty()) {
            // With no url kept, the failure handler runs at once, so MESSAGE_SOURCE is still
            // posted.
            DownloadErrorHandler(FuelError.wrap(IllegalStateException("no plugin url")))
            return
        }
        SourceVersionUtil.fetchLibrary(App.appContext, url, SourceVersionUtil.libFile!!.absolutePath)
    }
}

/** Where the download goes: the plugin file. */
object DownloadResultMapper : (Response, Request) -> File {
    /**
     * Ignores both arguments, so every download goes to the one plugin file; libFile!! throws if
     * it is null.
     */
    override fun invoke(response: Response, request: Request) = SourceVersionUtil.libFile!!
}

object DownloadErrorHandler : (FuelError) -> Unit {
    override fun invoke(error: FuelError) {
        LogUtils.e(SourceVersionUtil.tag, "downloadLib failed: $error")
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_SOURCE))
    }
}

/** Keeps the new version number and reports the plugin ready. */
class DownloadSuccessHandler(private val savePath: String) : (ByteArray) -> Unit {
    override fun invoke(data: ByteArray) {
        LogUtils.d(SourceVersionUtil.tag, "downloadLib: $savePath ${File(savePath).length()}")
        // The version is stored only here, after the bytes have arrived. A failed download
        // therefore keeps the old number, and the next check finds the server's version newer
        // again.
        PreferenceStore.SettingStore.put("source_lib_version", SourceVersionUtil.serverVersion)
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_SOURCE))
    }
}
