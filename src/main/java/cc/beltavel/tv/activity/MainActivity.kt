/*
 * Runs live TV playback: it builds a PlayerView, attaches player listeners, fetches a config list
 * over HTTP and turns remote-control keys into channel switching, number entry, menus and exit.
 * The selected `channel` is the shared state. setChannel picks a source index, restartPlayback
 * queues ChannelPlayRunnable on a single-thread executor, and playUrl posts the result back to the
 * UI thread. When a source fails, changeSignalSource moves to the next source index in a cycle and
 * restarts. A started preload service, a bound web-view service, a monitor service started after a
 * delay and EventBus messages are all tied to the activity lifecycle, and onDestroy ends the
 * process once they are released.
 */
package cc.beltavel.tv.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.os.Process
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import cc.beltavel.tv.IWebMonitor
import cc.beltavel.tv.IWebSource
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.base.BaseActivity
import cc.beltavel.tv.fragment.ExitDialogFragment
import cc.beltavel.tv.fragment.SettingDialogFragment
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.Config
import cc.beltavel.tv.model.MessageEventMain
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.service.PreloadService
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.utils.UrlUtils
import cc.beltavel.tv.view.PlayerView

import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.task.timer.after

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.longToast
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.uiThread

/**
 * Helper runnables and listeners such as PlayNextRunnable, InputSubmitRunnable and the
 * Player*Listener classes take the activity as a constructor argument, and many members are
 * internal so that they can reach them.
 */
class MainActivity : BaseActivity() {
    internal val tag = "MainActivity"
    /**
     * Delayed runnables are posted on this handler. Each poster calls removeCallbacks first, so at
     * most one copy of each runnable is pending at a time.
     */
    internal val handler = MainMessageHandler(this)
    internal val REQUESTCODE = 3009
    /**
     * Only this code is checked in onRequestPermissionsResult.
     */
    private val PERMISSION_REQUESTCODE = 309
    internal val OTHER_REQUESTCODE = 310


    internal lateinit var mainActivityUi: PlayerView
    private lateinit var audioManager: AudioManager
    private lateinit var gestureDetector: GestureDetector
    /**
     * Each single-thread executor runs its tasks one at a time in submission order: this one runs
     * ChannelPlayRunnable, and the next two run the preload and monitor posters. Keeping three
     * queues means a slow task in one does not hold up the others.
     */
    private lateinit var executorService: ExecutorService
    internal lateinit var executorWebService: ExecutorService
    private lateinit var executorMonitorService: ExecutorService

    private lateinit var toggleCodecBroadcast: ToggleCodecBroadcast
    private lateinit var toggleScaleTypeBroadcast: ToggleScaleTypeBroadcast

    /**
     * Stays null until setChannel assigns it, so the key handlers wrap channel actions in
     * channel?.let.
     */
    internal var channel: Channel? = null
    internal val playNextRunnable = PlayNextRunnable(this)

    /**
     * Holds the digits typed so far, at most 8. InputSubmitRunnable is posted 3 s after the most
     * recent digit.
     */
    internal var numberInput = java.lang.StringBuilder()
    private val inputSubmitRunnable = InputSubmitRunnable(this)
    /**
     * Reset to empty at the start of every restartPlayback.
     */
    internal var pendingUrl: String = ""
    /**
     * Delay in milliseconds that schedulePlayNext uses for playNextRunnable.
     */
    internal var playNextDelay: Long = 10000

    /**
     * A null value means the monitor service has not been started. The 5-minute delayed task and
     * unbindService both test for this.
     */
    internal var serviceIntent: Intent? = null
    private var preloadIntent: Intent? = null

    internal var statusMonitor: IWebMonitor? = null
    private var webMonitorConnection: ServiceConnection? = null

    internal var iWebSource: IWebSource? = null
    private var webViewConnection: ServiceConnection? = null

    /**
     * Set to true when setChannel picks a channel and to false when a source is switched, either
     * automatically or from a MessageEventMain.
     */
    private var autoSwitch = true

    /**
     * Activity onCreate
     * @param savedInstanceState Bundle?
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivityUi = PlayerView()
        mainActivityUi.setContentView(this)

        // This must run after setContentView, because it reads mVideoView from the PlayerView that
        // was just created.
        bindPlayerListeners()

        // Init view and data
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Touch input reaches this detector through onTouchEvent, and MainGestureListener handles
        // it.
        gestureDetector = GestureDetector(this, MainGestureListener(this))

        // The executors are created before any work that might submit to them, such as
        // restartPlayback or the EventBus handlers.
        executorService = Executors.newSingleThreadExecutor()
        executorWebService = Executors.newSingleThreadExecutor()
        executorMonitorService = Executors.newSingleThreadExecutor()

        // Request data and start player
        loadChannelList(this)

        // Register event listener
        EventBus.getDefault().register(this)

        // Delayed tasks
        after(300000L) {
            // 300000 ms (5 minutes) after creation, the monitor service is started and bound, but
            // only if serviceIntent is still null at that point.
            if (serviceIntent == null) {
                StartMonitorServiceAction(this@MainActivity).invoke()
                BindWebMonitorAction(this@MainActivity).invoke()
            }
        }
        after(240000L) { reloadVideo() }

        // Service initialize
        preloadIntent = Intent(this, PreloadService::class.java)
        // Started rather than bound. It keeps running until unbindService stops it through
        // preloadIntent.
        startService(preloadIntent)

        // The connection is kept in webViewConnection so that onDestroy can unbind it.
        bindWebViewService()
    }

    /**
     * Activity onStart
     */
    override fun onStart() {
        super.onStart()
        // Fresh receiver instances are registered on every onStart, and onStop unregisters them,
        // so they are active only while the activity is visible.
        registerBroadcastReceiver()
    }

    override fun onResume() {
        super.onResume()
        //————— 保持屏幕亮1 开始
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Activity onStop
     */
    override fun onStop() {
        super.onStop()
        // Pauses the player if it is playing, then fully stops it. onRestart rebuilds playback
        // through restartPlayback.
        pausePlayer()
        mainActivityUi.mVideoView.stopPlay(true)

        unregisterReceiver(toggleCodecBroadcast)
        unregisterReceiver(toggleScaleTypeBroadcast)

        cc.beltavel.core.Core.stop()

        //————— 保持屏幕亮1 结束
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
    /**
     * Activity onRestart
     */
    override fun onRestart() {
        super.onRestart()
        // Any failure while restarting playback closes the activity. The receivers are registered
        // again in onStart, which follows.
        try {
            restartPlayback()
        } catch (ex: Exception) {
            finish()
        }
    }

    /**
     * Activity onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.debugLog.logDebug(tag, "onDestroy")
        EventBus.getDefault().unregister(this)
        unbindService()
        // Ends this app's process as soon as the services are released, so nothing runs in it
        // after onDestroy.
        Process.killProcess(Process.myPid())
    }

    /**
     * Bind signal monitor service
     */
    internal fun bindWebMonitorService() {
        // The connection is stored so that unbindService can release it. The service is addressed
        // by its class name inside this package.
        webMonitorConnection = MonitorServiceConnection(this)
        val intent = Intent()
        intent.component = ComponentName(packageName, "cc.beltavel.tv.service.WebMonitorService")
        bindService(intent, webMonitorConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Bind web view service
     */
    private fun bindWebViewService() {
        webViewConnection = WebServiceConnection(this)
        val intent = Intent()
        intent.component = ComponentName(packageName, "cc.beltavel.tv.service.WebViewService")
        bindService(intent, webViewConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Each release is guarded by a null check, because the monitor service and its connection
     * exist only once the 5-minute task or another caller has set them up.
     */
    private fun unbindService() {
        if (preloadIntent != null)
            stopService(preloadIntent)
        if (serviceIntent != null)
            stopService(serviceIntent)
        if (webViewConnection != null)
            unbindService(webViewConnection!!)
        if (webMonitorConnection != null)
            unbindService(webMonitorConnection!!)
    }

    /**
     * Register broadcast listener
     */
    private fun registerBroadcastReceiver() {
        // toggle hardware decoding broadcast
        toggleCodecBroadcast = ToggleCodecBroadcast()
        // The receiver reacts only to the action named by the AppConstants key. It is unregistered
        // in onStop.
        registerReceiver(toggleCodecBroadcast, IntentFilter(AppConstants.accessor.toggleCodecTypeBroadcastKey))

        // toggle scale type broadcast
        toggleScaleTypeBroadcast = ToggleScaleTypeBroadcast()
        registerReceiver(toggleScaleTypeBroadcast, IntentFilter(AppConstants.accessor.toggleScaleTypeBroadcastKey))
    }


    /**
     * KeyDown event
     * @param keyCode Int
     * @param event KeyEvent?
     * @return Boolean
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every handled key falls through to return false, and unhandled keys return false early,
        // so no key is ever reported as consumed.
        LogUtils.debugLog.logDebug(tag, "onKeyDown---" + keyCode)
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> mainActivityUi.handleKeyEvent(keyCode, event)
            KeyEvent.KEYCODE_DPAD_RIGHT -> mainActivityUi.handleKeyEvent(keyCode, event)
            // Up and down switch channels only while the channel list is hidden and a channel is
            // set: up moves to the previous channel and down to the next.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (!mainActivityUi.isChannelListShowing()) {
                    channel?.let {
                        mainActivityUi.mChannelListMenu.previousChannel()
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (!mainActivityUi.isChannelListShowing()) {
                    channel?.let {
                        mainActivityUi.mChannelListMenu.nextChannel()
                    }
                }
            }
            KeyEvent.KEYCODE_MENU -> {
                val fragment = SettingDialogFragment()
                fragment.show(supportFragmentManager, tag)
            }
            KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_0 -> {
                // The first digit of an entry shows the number view and hides the info banner, so
                // the two never overlap.
                if (mainActivityUi.mChannelNumTv.visibility != View.VISIBLE) {
                    mainActivityUi.mChannelNumTv.visibility = View.VISIBLE
                    if (mainActivityUi.mChannelInfoBanner.visibility == View.VISIBLE)
                        mainActivityUi.mChannelInfoBanner.visibility = View.GONE
                }

                showChannelNumber(keyCode)
            }
            // Back closes one layer at a time: first the channel list together with its banner,
            // then the signal menu. Only when neither is open does it show the exit dialog and
            // save the current channel number under lastChannelNumberKey.
            KeyEvent.KEYCODE_BACK -> {
                if (mainActivityUi.isChannelListShowing()) {
                    mainActivityUi.hideChannelList()
                    mainActivityUi.hideChannelBanner()
                } else if (mainActivityUi.isSignalMenuShowing()) {
                    mainActivityUi.hideSignalMenu()
                } else {
                    val f = ExitDialogFragment()
                    f.show(supportFragmentManager, tag)

                    channel?.let {
                        PreferenceStore.SettingStore.put(AppConstants.accessor.lastChannelNumberKey, it.number)
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                mainActivityUi.showPlayer()
            else -> return false
        }
        return false
    }

    /**
     * Show entered channel numbers
     * @param keyCode Int
     */
    private fun showChannelNumber(keyCode: Int) {
        // Once 8 digits are buffered the buffer is cleared, so the ninth digit starts a new number
        // instead of growing past 8.
        if (numberInput.length >= 8) {
            numberInput.delete(0, numberInput.length)
        }
        // Digit keycodes are consecutive from KEYCODE_0 (7) to KEYCODE_9 (16), so KEYCODE_5 (12)
        // minus 7 appends the digit 5.
        numberInput.append(keyCode - KeyEvent.KEYCODE_0)
        mainActivityUi.mChannelNumTv.text = numberInput
        // Each digit restarts the 3000 ms timer, so the entry is submitted 3 s after the last key
        // press.
        handler.removeCallbacks(inputSubmitRunnable)
        handler.postDelayed(inputSubmitRunnable, 3000)
    }

    /**
     * Touch event
     * @param event MotionEvent?
     * @return Boolean
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event!!)
    }

    /**
     * Adjust volume ↓
     */
    internal fun lowerVolume() {
        // Moves the music stream down by one step and shows the system volume UI. raiseVolume does
        // the same upward.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
    }

    /**
     * Adjust volume ↑
     */
    internal fun raiseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
    }

    /**
     * Reload player
     */
    fun reloadPlayer() {
        // The buffer bar is shown before playback restarts, so it stays visible while the new URL
        // is being resolved.
        mainActivityUi.showBufferBar()
        restartPlayback()
    }

    /**
     * Start playback
     */
    fun startPlayer() {
        mainActivityUi.mVideoView.start()
    }

    /**
     * Pause playback
     */
    fun pausePlayer() {
        if (mainActivityUi.mVideoView.isPlaying) {
            mainActivityUi.mVideoView.pause()
        }
    }

    /**
     * Restart playback
     */
    internal fun restartPlayback() {
        // Clears the previous pending URL and the lost/list overlays and updates the UI for the
        // current channel. It then hands the work to the single-thread executor, which resolves
        // playback off the UI thread and in request order.
        pendingUrl = ""
        mainActivityUi.hideChannelLost()
        mainActivityUi.hideChannelList()
        mainActivityUi.onChannelChanged(channel)
        executorService.execute(ChannelPlayRunnable(this))
    }

    // Posts the url to the UI thread; an empty url gets an extra runnable first
    internal fun playUrl(url: String?) {
        // Can be called from any thread, because both runnables go through runOnUiThread and run
        // in the order they are posted. orEmpty turns a null url into "" before it reaches
        // PlayUrlRunnable.
        if (url.isNullOrEmpty()) {
            runOnUiThread(EmptyUrlRunnable(this))
        }
        runOnUiThread(PlayUrlRunnable(this, url.orEmpty()))
    }

    /**
     * The bar image is used when present, otherwise the picture image. When neither exists the
     * banner view is hidden.
     */
    internal fun updateBanner() {
        if (channel?.bar?.uri != null) {
            mainActivityUi.mBannerPic.visibility = View.VISIBLE
            Glide.with(this)
                    .load(channel?.bar?.uri)
                    .into(mainActivityUi.mBannerPic)
        } else if (channel?.picture?.uri != null) {
            mainActivityUi.mBannerPic.visibility = View.VISIBLE
            Glide.with(this)
                    .load(channel?.picture?.uri)
                    .into(mainActivityUi.mBannerPic)
        } else {
            mainActivityUi.mBannerPic.visibility = View.GONE
        }
    }

    /**
     * Schedule next play
     */
    internal fun schedulePlayNext() {
        // Cancels any pending play-next before posting a new one, so repeated calls push the
        // deadline back by playNextDelay instead of stacking.
        handler.removeCallbacks(playNextRunnable)
        LogUtils.debugLog.logDebug(tag, "initPlayNextDelay---1")
        handler.postDelayed(playNextRunnable, playNextDelay)
    }

    /**
     * Change signal source
     */
    internal fun changeSignalSource() {
        LogUtils.debugLog.logDebug(tag, "changeSignalSource")
        // With one source or none there is nothing to switch to, so the channel is shown as lost
        // instead.
        if ((channel?.sources?.size ?: 0) <= 1) {
            mainActivityUi.showChannelLost()
            mainActivityUi.hideBufferBar()
            LogUtils.debugLog.logDebug(tag, "changeSignalSource1------" + channel!!.currentSourcePos)
        } else {
            Toast.makeText(this, "源已失效，自动切换～", Toast.LENGTH_SHORT).show()
            // Source indexes advance in a cycle: with 3 sources, index 0 becomes 1, and index 2
            // wraps to 0.
            if (channel!!.currentSourcePos < channel!!.sources.size - 1) {
                channel!!.currentSourcePos = channel!!.currentSourcePos + 1
            } else {
                channel!!.currentSourcePos = 0
            }
            LogUtils.debugLog.logDebug(tag, "changeSignalSource2------" + channel!!.currentSourcePos)
            // The player is stopped before restartPlayback so that the old stream ends before the
            // new source is queued.
            autoSwitch = false
            mainActivityUi.stopPlayer()
            restartPlayback()
        }
    }

    /**
     * Error, prepared, info and completion callbacks from the video view all go to listener
     * objects that hold this activity.
     */
    private fun bindPlayerListeners() {
        mainActivityUi.mVideoView.setOnErrorListener(PlayerErrorListener(this))

        mainActivityUi.mVideoView.setOnPreparedListener(PlayerPreparedListener(this))

        mainActivityUi.mVideoView.setOnInfoListener(PlayerInfoListener(this))

        mainActivityUi.mVideoView.setOnCompletionListener(PlayerCompletionListener(this))
    }

    /**
     * A failure while toggling the decoder is logged and not rethrown, so a bad broadcast cannot
     * crash the activity.
     */
    inner class ToggleCodecBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                LogUtils.debugLog.logDebug(tag, "ToggleCodecBroadcast")
                mainActivityUi.mVideoView.toggleCodec()
            } catch (ex: Exception) {
                LogUtils.debugLog.logTaggedError(tag, "ToggleCodecBroadcast---$ex")
            }
        }
    }

    /**
     * Same pattern as ToggleCodecBroadcast, but it toggles the scale type.
     */
    inner class ToggleScaleTypeBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                LogUtils.debugLog.logDebug(tag, "ToggleScaleTypeBroadcast")
                mainActivityUi.mVideoView.toggleScaleType()
            } catch (ex: Exception) {
                LogUtils.debugLog.logTaggedError(tag, "ToggleScaleTypeBroadcast---$ex")
            }
        }
    }

    /**
     * Out-of-range positions are ignored. With 3 sources, pos 3 or -1 changes nothing, while pos 1
     * sets the recorded and current index to 1 and records that source's url.
     */
    private fun selectSource(pos: Int) {
        if (pos >= 0) {
            if (pos < channel!!.sources!!.size) {
                channel?.recordSourcePos = pos
                channel?.currentSourcePos = pos
                if (channel != null) {
                    channel!!.recordSourceStr = channel!!.sources!![pos].url
                }
            }
        }
    }

    /**
     * Picks which source to start on, then reloads the player and shows the channel. A channel
     * with no sources goes to changeSignalSource, which shows it as lost because 0 sources is at
     * most 1.
     */
    fun setChannel(channel: Channel) {
        autoSwitch = true
        this.channel = channel
        if (this.channel == null || this.channel!!.sources.isEmpty()) {
            changeSignalSource()
        } else {
            // A recorded source string together with a preloadPos other than -1 means a preloaded
            // source is reused as the starting index.
            if (!channel.recordSourceStr.isNullOrEmpty() && channel.preloadPos != -1) {
                channel.currentSourcePos = channel.preloadPos
            } else {
                // Otherwise playback starts at index 0, and any source whose url equals
                // UrlUtils.buildUrl of the channel number replaces it. If several match, the loop
                // leaves the last one selected.
                this.channel!!.currentSourcePos = 0
                val matches = channel.sources
                        .filter { it.url == UrlUtils.buildUrl(channel.number.toString()) }
                for (source in matches) {
                    channel.currentSourcePos = channel.sources.indexOf(source)
                    channel.recordSourceStr = source.url
                    channel.recordSourcePos = channel.sources.indexOf(source)
                }
            }

            // reloadPlayer runs before playChannel, so the restart is already queued when the UI
            // switches to the channel.
            reloadPlayer()
            mainActivityUi.playChannel(channel)
        }
    }

    internal fun reloadVideo() {

    }

    /**
     * PERMISSION_REQUESTCODE
     * @param requestCode Int
     * @param permissions Array<out String>
     * @param grantResults IntArray
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first entry of grantResults is checked. The follow-up runs 1000 ms later
        // through the timer helper.
        if (requestCode == PERMISSION_REQUESTCODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Run after 1s
            after(1000L) {
                reloadVideo()
            }
        }
    }

    /**
     * Sends an HTTP GET to baseUrl plus configPath. On failure the response body is shown in a
     * long toast. On success the JSON is parsed with Gson on a background thread, null entries are
     * dropped, and the list is passed to the UI on the main thread.
     */
    private fun loadChannelList(context: Context) {
        val urlString = AppConstants.accessor.baseUrl + AppConstants.accessor.configPath

        urlString
                .httpGet()
                .responseString { _, response, result ->
                    when (result) {
                        is Result.Failure -> {
                            longToast("获取配置文件失败" + String(response.data))
                        }
                        is Result.Success -> {
                            val data = result.get()
                            doAsync {
                                val configs = Gson().fromJson<List<Config?>?>(data, ConfigListToken().type)
                                uiThread {
                                    mainActivityUi.setSettingStoreValue(configs.orEmpty().filterNotNull())
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Delivered on the main thread. It selects the source at signalPos, which is ignored if out of
     * range, and reloads playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEventMain) {
        autoSwitch = false
        selectSource(messageEvent.signalPos)
        reloadPlayer()
    }

    /**
     * Delivered on a background thread. Type 2 goes to the monitor executor, type 3 goes to the
     * web executor, and every other type is only logged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(messageEvent: MessageEventWebView) {
        LogUtils.debugLog.logDebug(tag, "main---" + messageEvent.url + ", " + messageEvent.type)
        if (messageEvent.type == 2) {
            executorMonitorService.execute(WebViewMonitorPoster(this, messageEvent))
        } else if (messageEvent.type == 3) {
            executorWebService.execute(PreloadEventPoster(this, messageEvent))
        }
    }
}
