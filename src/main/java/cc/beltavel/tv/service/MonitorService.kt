package cc.beltavel.tv.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.model.MessageEventWebViewMonitor
import cc.beltavel.tv.utils.DeviceInfo
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.utils.SourceUtil

import com.github.kittinunf.fuel.a.am
import com.github.kittinunf.fuel.d

import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bv

class MonitorService : Service() {
    private val TAG = "MonitorService"

    private lateinit var handler: Handler
    private lateinit var monitorNextRunnable: MonitorNextRunnable
    private var sourceUrls: List<String> = ArrayList()
    private var executor: ExecutorService? = null
    private var currentIndex: Int = 0
    private var apiUrl: String? = null
    private var currentUrl: String? = null

    override fun onCreate() {
        super.onCreate()
        LogUtils.debugLog.logDebug(TAG, "onCreate")

        // A single thread runs the start and stop tasks in the order they are queued, so the stop
        // task from onDestroy runs after the start task.
        executor = Executors.newSingleThreadExecutor()
        // onCreate runs on the main thread, so this handler posts to the main looper.
        handler = Handler()
        executor?.execute(MonitorStartTask(this))
    }

    override fun onDestroy() {
        LogUtils.debugLog.logDebug(TAG, "onDestroy")
        executor?.execute(StopMonitorRunnable(this))

        super.onDestroy()
    }

    private fun playNextSource() {
        // An index past the end means every entry has been tried.
        if (currentIndex >= sourceUrls.size) {
            LogUtils.debugLog.logDebug(TAG, "getSourceUrl finish")
            bv.a(this, SourceFinishedCallback(this))
            return
        }
        currentUrl = sourceUrls[currentIndex]
        // Blank entries are skipped by recursion, which adds one stack frame for each blank entry
        // in a row.
        if (currentUrl.isNullOrEmpty()) {
            currentIndex++
            playNextSource()
            return
        }
        try {
            currentUrl = SourceUtil.getUrl(currentUrl)
            LogUtils.debugLog.logDebug(TAG, "getSourceUrl: $currentUrl")
        } catch (e: Exception) {
            reportStatus(1)
        }
        if (currentUrl.isNullOrEmpty()) {
            reportStatus(1)
            return
        }
        // 测试是h5链接
        currentUrl?.let {
            // Page links are handed to a WebView over EventBus. If no MessageEventWebViewMonitor
            // arrives within 10 s, monitorNextRunnable runs.
            if (it.contains("html")) {
                LogUtils.debugLog.logDebug(TAG, "html: $currentUrl")
                EventBus.getDefault().c(MessageEventWebView(it, 2))
                handler.postDelayed(monitorNextRunnable, 10000L)
                return
            }
        }

        currentUrl = SourceUtil.convertUrl(currentUrl)

        checkUrlAvailable(currentUrl)
    }

    private fun reportStatus(type: Int) {
        LogUtils.debugLog.logDebug(TAG, "monitorUrl index: $currentIndex, videoPath: $currentUrl")

        // Reports always name the raw list entry, not the resolved URL. Nothing is sent once the
        // index is past the end.
        if (currentIndex >= sourceUrls.size) {
            return
        }

        // Encoding keeps the entry's own query characters from splitting the report query; for
        // example "a?b=1" becomes "a%3Fb%3D1".
        val encodeStr = URLEncoder.encode(sourceUrls[currentIndex], "UTF-8")
        val reportUrl = (apiUrl + "?device_id=" + DeviceInfo.instance.getDeviceId(this)
                + "&play_url=" + encodeStr + "&type=" + type)

        am.a(d.a(reportUrl, null, 1, null).a(5000).b(5000), null, MonitorResponseCallback(this, reportUrl), 1, null)
    }

    private fun checkUrlAvailable(checkUrl: String?) {
        if (checkUrl.isNullOrEmpty()) {
            reportStatus(1)
        }

        try {
            checkUrl?.let {
                d.a(it, null, 1, null)?.a(10000)?.b(5000)?.let { fuelReq ->
                    am.a(fuelReq, null, MonitorCheckCallback(this), 1, null)
                }
            }

        } catch (e: Exception) {
            reportStatus(1)
        }

    }

    private fun fetchSourceList() {
        val sourceListUrl = (AppConstants.accessor.baseUrl
                + AppConstants.accessor.checkUrlPath + "?device_id="
                + DeviceInfo.instance.getDeviceId(App.appContext))
        LogUtils.debugLog.logDebug(TAG, "getSourceList sourceListUrl: $sourceListUrl")
        am.a(d.a(sourceListUrl, null, 1, null).a(10000).b(10000), null, SourceListCallback(this), 1, null)
    }

    /**
     * Called on an EventBus background thread. The pending 10 s runnable is removed first so that
     * it can't move on past the URL now being checked.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(messageEvent: MessageEventWebViewMonitor) {
        LogUtils.debugLog.logDebug(TAG, "onMessageEvent: ${messageEvent.url}")

        handler.removeCallbacks(monitorNextRunnable)
        checkUrlAvailable(messageEvent.url)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
