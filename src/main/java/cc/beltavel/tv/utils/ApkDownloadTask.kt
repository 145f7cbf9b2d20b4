/*
 * AsyncTask that downloads an APK from its first url argument into the external cache dir, then
 * opens the system installer on it. onPreExecute builds the 0-100 progress dialog and stores it on
 * VersionUtil before doInBackground starts, so the percentages that onProgressUpdate writes find a
 * dialog. onPostExecute receives null on success or the exception text on failure.
 */
package cc.beltavel.tv.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.view.Window
import android.widget.Toast
import cc.beltavel.tv.sanzhibo.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection

internal class ApkDownloadTask(private val versionUtil: VersionUtil, private val context: Context) :
        AsyncTask<String, Int, String>() {

    override fun doInBackground(vararg p0: String): String? {
        return downloadApk(*p0)
    }

    override fun onProgressUpdate(vararg p0: Int?) {
        updateProgress(*p0)
    }

    // A failed download closes the progress dialog and says why.
    override fun onPostExecute(result: String?) {
        if (result != null) {
            versionUtil.progressDialog?.dismiss()
            Toast.makeText(context, "下载失败：$result", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()
        versionUtil.progressDialog = ProgressDialog(context, R.style.dialog)
        versionUtil.progressDialog!!.setTitle("下载进度")
        versionUtil.progressDialog!!.setMessage("正在下载，请稍等……")
        versionUtil.progressDialog!!.setIndeterminate(false)
        versionUtil.progressDialog!!.max = 100
        versionUtil.progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        versionUtil.progressDialog!!.show()
        val window: Window = versionUtil.progressDialog!!.window!!

        val wm = window.windowManager
        val d = wm.defaultDisplay
        val p = window.attributes
        // The dialog takes half the display width; a 1920-pixel-wide display gives 960.
        p.width = (d.width * 0.5).toInt()
        window.attributes = p
    }

    /**
     * Returns null once the file is written and the installer is started. Otherwise it returns the
     * caught exception's toString, including for an exception thrown by installApk.
     */
    protected fun downloadApk(vararg Url: String): String? {
        var input: BufferedInputStream? = null
        var output: OutputStream? = null
        try {
            val downloadUrl = URL(Url[0])
            val urlConnection: URLConnection = downloadUrl.openConnection()
            urlConnection.connect()
            val fileLength: Int = urlConnection.contentLength

            val filePath = context.externalCacheDir.toString() + File.separator + "beltavel-app-release.apk"

            input = BufferedInputStream(downloadUrl.openStream())
            output = FileOutputStream(filePath)

            // total is a Long, so total * 100 can't overflow Int for files over about 21 MB. For
            // example, 512 000 of 2 048 000 bytes publishes 25.
            var total: Long = 0
            val data = ByteArray(1024)
            var count = input.read(data)
            while (count != -1) {
                total += count
                // A server that gives no length gets no progress.
                if (fileLength > 0) publishProgress((total * 100 / fileLength).toInt())
                output.write(data, 0, count)
                count = input.read(data)
            }
            output.flush()
            output.close()
            input.close()
            // Runs only after the file is flushed and closed, so the installer sees the whole
            // file.
            installApk(context, filePath)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return ex.toString()
        } finally {
            output?.close()
            input?.close()
        }
        return null
    }

    protected fun updateProgress(vararg values: Int?) {
        super.onProgressUpdate(*values)
        // Only the first value is used, which is the percentage that downloadApk published.
        versionUtil.progressDialog!!.progress = values[0]!!
    }

    @Throws(IOException::class)
    fun installApk(context: Context, path: String) {
        LogUtils.debugLog.logDebug(versionUtil.tag, "install")
        // Mode 644 makes the file readable by other apps, such as the installer, which runs
        // outside this app. A chmod failure is only logged.
        chmod("644", path)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(Uri.parse("file://$path"), "application/vnd.android.package-archive")
        val file = File(path)
        if (file.exists()) {
            LogUtils.debugLog.logDebug(versionUtil.tag, "install---" + file.length())
        }
        context.startActivity(intent)
    }

    fun chmod(permission: String, path: String) {
        try {
            val command = arrayOf("chmod", permission, path)
            val runtime = Runtime.getRuntime()
            runtime.exec(command)
        } catch (e: Exception) {
            LogUtils.debugLog.logTaggedError(versionUtil.tag, "chmod---$e")
        }
    }
}
