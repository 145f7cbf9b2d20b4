/*
 * Background service that walks a list of source URLs, checks each one and reports its status to
 * apiUrl. Start and stop tasks run in order on a single-thread executor. playNextSource skips
 * empty entries and resolves each entry through SourceUtil. A URL containing "html" goes out as a
 * MessageEventWebView, and the service waits up to 10 seconds for a MessageEventWebViewMonitor
 * answer, with monitorNextRunnable as the fallback. Any other URL is requested over HTTP at once.
 * pageAnswersDue and pageWaiting make sure each page produces one outcome. Reaching the end of the
 * list posts SourceFinishedCallback.
 */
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

import com.github.kittinunf.fuel.Fuel

import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MonitorService : Service() {
    private val TAG = "MonitorService"

    /**
     * Both are lateinit. monitorNextRunnable must be assigned before the first page is posted, or
     * postDelayed throws.
     */
    internal lateinit var handler: Handler
    internal lateinit var monitorNextRunnable: MonitorNextRunnable
    internal var sourceUrls: List<String> = ArrayList()
    internal var executor: ExecutorService? = null
    /**
     * Indexes sourceUrls. Reports name the raw entry at this index, not the resolved URL.
     */
    internal var currentIndex: Int = 0
    internal var apiUrl: String? = null
    private var currentUrl: String? = null
    // Pages handed to WebMonitorService whose answer has not come back yet, and whether the page
    // being checked still waits for its one outcome: its answer or monitorNextRunnable.
    private val pageAnswersDue = AtomicInteger(0)
    private val pageWaiting = AtomicBoolean(false)

    /**
     * getAndSet(false) means only the first call after a page is posted returns true; every later
     * call returns false.
     */
    internal fun takePageOutcome() = pageWaiting.getAndSet(false)

    override fun onCreate() {
        super.onCreate()
        LogUtils.debugLog.logDebug(TAG, "onCreate")

        executor = Executors.newSingleThreadExecutor()
        // Bound to the looper of the thread running onCreate.
        handler = Handler()
        executor?.execute(MonitorStartTask(this))
    }

    override fun onDestroy() {
        LogUtils.debugLog.logDebug(TAG, "onDestroy")
        // Queued on the same single thread, so it runs after any task still waiting there.
        executor?.execute(StopMonitorRunnable(this))

        super.onDestroy()
    }

    internal fun playNextSource() {
        if (currentIndex >= sourceUrls.size) {
            LogUtils.debugLog.logDebug(TAG, "getSourceUrl finish")
            handler.post(SourceFinishedCallback(this))
            return
        }
        currentUrl = sourceUrls[currentIndex]
        // Empty entries are skipped by recursing once for each one.
        if (currentUrl.isNullOrEmpty()) {
            currentIndex++
            playNextSource()
            return
        }
        try {
            currentUrl = SourceUtil.getUrl(currentUrl)
            LogUtils.debugLog.logDebug(TAG, "getSourceUrl: $currentUrl")
        } catch (e: Exception) {
            // A failed resolution reports type 1 and returns without moving currentIndex.
            reportStatus(1)
            return
        }
        if (currentUrl.isNullOrEmpty()) {
            reportStatus(1)
            return
        }
        // 测试是h5链接
        currentUrl?.let {
            // Any URL containing "html" anywhere, e.g. a path ending in ".shtml", takes the page
            // path.
            if (it.contains("html")) {
                LogUtils.debugLog.logDebug(TAG, "html: $currentUrl")
                // Counted before posting, so an answer cannot arrive before it is counted.
                pageAnswersDue.incrementAndGet()
                pageWaiting.set(true)
                EventBus.getDefault().post(MessageEventWebView(it, 2))
                // Fallback fires after 10 seconds unless the page's answer removes it first.
                handler.postDelayed(monitorNextRunnable, 10000L)
                return
            }
        }

        // Only non-page URLs are converted.
        currentUrl = SourceUtil.convertUrl(currentUrl)

        checkUrlAvailable(currentUrl)
    }

    internal fun reportStatus(type: Int) {
        LogUtils.debugLog.logDebug(TAG, "monitorUrl index: $currentIndex, videoPath: $currentUrl")

        if (currentIndex >= sourceUrls.size) {
            return
        }

        // The raw entry is URL-encoded, e.g. spaces become "+".
        val encodeStr = URLEncoder.encode(sourceUrls[currentIndex], "UTF-8")
        val reportUrl = (apiUrl + "?device_id=" + DeviceInfo.instance.getDeviceId(this)
                + "&play_url=" + encodeStr + "&type=" + type)

        // Uses 5-second connect and read timeouts. MonitorResponseCallback receives the answer
        // together with the report URL.
        Fuel.get(reportUrl).timeout(5000).timeoutRead(5000).responseString(MonitorResponseCallback(this, reportUrl))
    }

    private fun checkUrlAvailable(checkUrl: String?) {
        if (checkUrl.isNullOrEmpty()) {
            reportStatus(1)
            return
        }

        try {
            checkUrl?.let {
                // Uses a 10-second connect timeout and a 5-second read timeout.
                // MonitorCheckCallback receives the result.
                Fuel.get(it).timeout(10000).timeoutRead(5000).let { fuelReq ->
                    fuelReq.response(MonitorCheckCallback(this))
                }
            }

        } catch (e: Exception) {
            // Catches only exceptions thrown while starting the request; response failures reach
            // the callback.
            reportStatus(1)
        }

    }

    internal fun fetchSourceList() {
        val sourceListUrl = (AppConstants.accessor.baseUrl
                + AppConstants.accessor.checkUrlPath + "?device_id="
                + DeviceInfo.instance.getDeviceId(App.appContext))
        LogUtils.debugLog.logDebug(TAG, "getSourceList sourceListUrl: $sourceListUrl")
        Fuel.get(sourceListUrl).timeout(10000).timeoutRead(10000).responseString(SourceListCallback(this))
    }

    /**
     * BACKGROUND mode delivers the answer off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(messageEvent: MessageEventWebViewMonitor) {
        LogUtils.debugLog.logDebug(TAG, "onMessageEvent: ${messageEvent.url}")

        // The answer for an earlier page, which monitorNextRunnable has already reported, is dropped.
        if (pageAnswersDue.decrementAndGet() > 0) return
        handler.removeCallbacks(monitorNextRunnable)
        // If the fallback already took this page's outcome, the answer is dropped.
        if (!takePageOutcome()) return
        // The page's answer URL is then checked over HTTP like a direct source.
        checkUrlAvailable(messageEvent.url)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not supported.
        return null
    }
}
