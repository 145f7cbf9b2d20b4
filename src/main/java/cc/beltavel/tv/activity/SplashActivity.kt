/*
 * Runs the launch screen. It shows a stretched default splash image with a loading label, resolves
 * the API and websocket hosts, and opens MainActivity once three EventBus MessageEvents of any
 * type have arrived. The host lookup tries the host_url resource first and falls back to host_ip.
 * saveHost then writes the URLs into AppConstants and starts the version checks, plus the channel
 * config request when the intent carried no positive channel number. Ad and update steps report by
 * posting a MessageEvent. onMessageEvent counts these events, and from the third one on it
 * schedules a delayed open that adReady guards.
 */
package cc.beltavel.tv.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import cc.beltavel.tv.ImageLoader
import cc.beltavel.tv.ads.DangbeiSplashAd
import cc.beltavel.tv.ads.HuanwangInitializer
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.app.PreferenceStore.SettingStore
import cc.beltavel.tv.base.BaseActivity
import cc.beltavel.tv.model.AppAd
import cc.beltavel.tv.model.ForceVersoin
import cc.beltavel.tv.model.Host
import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.sanzhibo.R
import cc.beltavel.tv.utils.MetaDataReader
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.utils.NetworkUtil
import cc.beltavel.tv.utils.SourceUtil
import cc.beltavel.tv.utils.SourceVersionUtil
import cc.beltavel.tv.utils.VersionUtil
import cc.beltavel.tv.view.VersionCheckDialog
import com.task.timer.after
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SplashActivity : BaseActivity() {

    @Suppress("PrivatePropertyName")
    internal val TAG: String = "SplashActivity"

    private lateinit var layout: FrameLayout
    private var splashImage: ImageView? = null
    /**
     * Holds the VersionUtil created in saveHost after its checkUpdate() call; it stays null until
     * a host is saved.
     */
    internal var versionUtil: VersionUtil? = null
    /**
     * Starts as the intent's channel_number extra, with -1 when the extra is absent, and an
     * OPEN_APP_AD entry replaces it. Any value other than -1 lets Enter or the centre key open
     * MainActivity.
     */
    private var channelNumber: Int = -1

    /**
     * Written only from a DEFAULT_CHANNEL entry, and mirrored into openChannelNumberKey.
     */
    private var defaultChannel = -1
    /**
     * Copy of channelNumber that is written to splashAdNumberKey right before MainActivity opens.
     */
    private var pendingChannel = -1

    /**
     * Counts every MessageEvent whatever its type; the third and each later one schedule a delayed
     * open.
     */
    private var messageCount = 0
    /**
     * Set by openMainActivity, so a delayed check that is still pending sees true and does not
     * open MainActivity a second time.
     */
    internal var adReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any request starts, so every MessageEvent and ForceVersoin posted by
        // the launch steps reaches this activity; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        // Clears the four keys this screen may write, so later screens only see values from this
        // launch; a key stays unset when no matching ad entry arrives.
        PreferenceStore.SettingStore.remove(AppConstants.exitImageUriKey)
        PreferenceStore.SettingStore.remove(AppConstants.splashAdNumberKey)
        PreferenceStore.SettingStore.remove(AppConstants.openChannelNumberKey)
        PreferenceStore.SettingStore.remove(AppConstants.exitQrCodeUriKey)

        // The FrameLayout is kept in a field so that showAdContainer can add an ad view, which
        // draws above the splash image and the label.
        layout = frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

            splashImage = ankoView({ AppCompatImageView(it) }, 0) {}
                .lparams(width = matchParent, height = matchParent)
                .apply {
                    scaleType = ImageView.ScaleType.FIT_XY
                    imageResource = R.drawable.default_splash
                }

            textView {
                text = "正在加载......"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHelper.dimenSp(R.dimen._50))
                textColor = 0xffffff.opaque
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                setMargins(
                    0,
                    0,
                    App.appHelper.dimenPx(R.dimen._50),
                    App.appHelper.dimenPx(R.dimen._50)
                )
            }
        }

        channelNumber = intent.getIntExtra("channel_number", -1)

        // Without a connection only the toast appears and no host request starts, so none of the
        // launch steps here post their MessageEvents.
        if (!NetworkUtil.instance.isConnected(App.appContext)) {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show()
        } else {
            loadHost()
        }
    }

    private fun loadHost() {
        // Primary host lookup, with 10 s connect and read timeouts.
        getString(R.string.host_url).httpGet().timeout(10000).timeoutRead(10000)
            .responseString { _, _, result ->
                result.success {
                    val resString = result.get()
                    // A substring check before parsing: a body that lacks either field name goes
                    // straight to the IP fallback.
                    if (resString == null || !resString.contains("base_url") || !resString.contains("ws_url")) {
                        fetchHostByIp()
                        return@success
                    }
                    LogUtils.instance.i(TAG, "host: ${result.get()}")

                    try {
                        val type = HostToken().type
                        val host = Gson().fromJson<Host>(result.get(), type)

                        // A failed parse, or a host with an empty base_url or ws_url, also falls
                        // back, so this path only passes hosts with both URLs to saveHost.
                        if (host == null || host.base_url.isNullOrEmpty() || host.ws_url.isNullOrEmpty()) {
                            fetchHostByIp()
                            return@success
                        }

                        saveHost(host)
                    } catch (e: Exception) {
                        fetchHostByIp()
                    }
                }

                // Transport failures go to SplashHostFailureHandler rather than to the fallback
                // used in the success branch.
                result.failure(SplashHostFailureHandler(this))

            }
    }

    internal fun saveHost(host: Host) {
        // Only non-empty fields overwrite AppConstants, so an earlier URL survives a host that
        // lacks one field.
        if (!host.base_url.isNullOrEmpty()) {
            AppConstants.baseUrl = host.base_url!!
        }

        if (!host.ws_url.isNullOrEmpty()) {
            AppConstants.wsUrl = host.ws_url!!
        }

        // Runs after the URLs are set; fetchChannelConfig below builds its URL from
        // AppConstants.baseUrl, so it must come after as well.
        SourceVersionUtil.checkUpdate(App.appContext)

        versionUtil = VersionUtil()
        versionUtil?.checkUpdate()

        // A channel from the intent that is above 0 skips the config request and is stored as the
        // splash channel directly; both 0 and -1 fetch the config.
        if (this.channelNumber <= 0) {
            fetchChannelConfig()
        } else {
            SettingStore.put(AppConstants.splashAdNumberKey, channelNumber)
        }
    }

    internal fun fetchHostByIp() {
        // Fallback lookup at the host_ip resource, with 20 s timeouts; HostRequestHandler receives
        // the response.
        getString(R.string.host_ip).httpGet().timeout(20000).timeoutRead(20000)
            .responseString(HostRequestHandler(this))
    }


    /**
     * The URL is baseUrl plus appInfoPath, with the {appid} placeholder replaced by the
     * UMENG_CHANNEL manifest meta-data value; the !! throws when that meta-data is missing.
     * Timeouts are 5 s, and AdTypeRequestHandler receives the response.
     */
    private fun fetchChannelConfig() {
        "${AppConstants.baseUrl}${AppConstants.appInfoPath.replace(
            "{appid}",
            MetaDataReader().getMetaData(App.appContext, "UMENG_CHANNEL")!!
        )}".httpGet().timeout(5000).timeoutRead(5000).responseString(AdTypeRequestHandler(this))
    }


    internal fun initStoreAd() {
        LogUtils.instance.i(TAG, "initStoreAd")

        // The subject is the literal "dangbei", so only showDangbeiSplash runs from here;
        // showAdContainer is tied to the "huanwang" branch.
        when ("dangbei") {
            "huanwang" -> showAdContainer()
            "dangbei" -> showDangbeiSplash()
        }
    }


    /**
     * Posts MESSAGE_AD after a request failure, an unparsable body, an empty list or a processed
     * list; only a null or empty body returns without posting, which leaves the count one event
     * short.
     */
    internal fun fetchAdConfig() {
        "${AppConstants.baseUrl}${AppConstants.appAdPath}".httpGet()
            .timeout(5000)
            .timeoutRead(5000)
            .responseString { _, _, result ->

                result.success {
                    val resString = result.get()

                    if (resString.isNullOrEmpty()) {
                        return@success
                    }

                    LogUtils.instance.i(TAG, "initAppAd() result: ${result.get()}")
                    val type = AppAdListToken().type
                    var list: ArrayList<AppAd>? = null

                    // Only IllegalAccessException and JsonSyntaxException are caught here; either
                    // one leaves list null, so the loop is skipped and MESSAGE_AD is still posted.
                    try {
                        list = Gson().fromJson<List<AppAd>>(result.get(), type) as ArrayList<AppAd>
                    } catch (e: IllegalAccessException) {
                        LogUtils.instance.e(TAG, "initAppAd IllegalAccessException: $e")
                    } catch (e: JsonSyntaxException) {
                        LogUtils.instance.e(TAG, "initAppAd JsonSyntaxException: $e")
                    }

                    if (list != null && !list.isEmpty()) {
                        // Entries are handled in list order, so a later entry of the same type
                        // overwrites the channel or the stored key set by an earlier one. Types
                        // that match no branch are ignored.
                        for (appAd in list) {
                            when {
                                appAd.type == "OPEN_APP_AD" -> {
                                    // The ad picture replaces the default splash image, and
                                    // default_splash is passed to both image options.
                                    ImageLoader.with(this)
                                        .load(appAd.picture.uri)
                                        .applyIntOptionAlt(R.drawable.default_splash)
                                        .applyIntOption(R.drawable.default_splash)
                                        .into(splashImage!!)

                                    // Taking the ad's channel enables the Enter key in onKeyDown
                                    // and the click below, and both store this channel as
                                    // splashAdNumberKey.
                                    channelNumber = appAd.dest_channel!!.number

                                    splashImage!!.setOnClickListener {
                                        pendingChannel = channelNumber
                                        SettingStore.put(
                                            AppConstants.splashAdNumberKey,
                                            pendingChannel
                                        )
                                        openMainActivity()
                                    }
                                }
                                // DEFAULT_CHANNEL, REWARD_APP_AD and CLOSE_APP_AD entries only
                                // store a channel number or picture URI in SettingStore; entries
                                // without a dest_channel or picture match no branch.
                                appAd.type == "DEFAULT_CHANNEL" && appAd.dest_channel != null -> {
                                    defaultChannel = appAd.dest_channel!!.number
                                    SettingStore.put(
                                        AppConstants.openChannelNumberKey,
                                        defaultChannel
                                    )
                                }
                                appAd.type == "REWARD_APP_AD" && appAd.picture != null -> {
                                    SettingStore.put(AppConstants.exitQrCodeUriKey, appAd.picture.uri)
                                }
                                appAd.type == "CLOSE_APP_AD" && appAd.picture != null -> {
                                    SettingStore.put(AppConstants.exitImageUriKey, appAd.picture.uri)
                                }
                            }
                        }
                    }

                    // Posted after the loop, so the stored keys are already written when this
                    // event is counted.
                    EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
                }

                result.failure {
                    EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
                }
            }
    }


    /**
     * The update step is over (its dialog closed without an update): it counts as a message.
     */
    internal fun continueLaunch() {
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_UPDATE))
    }

    private fun postAdMessage() {
        // Counts the ad step as done when no ad view could be added.
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                // -1 means no channel is known yet, so the key does nothing here.
                if (channelNumber != -1) {
                    pendingChannel = channelNumber
                    SettingStore.put(AppConstants.splashAdNumberKey, pendingChannel)
                    openMainActivity()
                }
            }

        }
        // The key event is passed on to BaseActivity in every case.
        return super.onKeyDown(keyCode, event)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Besides finishing, this ends the whole process, so pressing back on the splash ends the
        // app.
        android.os.Process.killProcess(android.os.Process.myPid())
    }


    internal fun openMainActivity() {
        // The delayed check after the third message then opens nothing more.
        adReady = true
        startActivity(Intent(this, MainActivity::class.java))
        // finish() removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ForceVersoin) {
        LogUtils.instance.i(TAG, "onMessageEvent ForceVersoin")

        // Without a latest version no dialog is shown, and the update step counts at once as
        // MESSAGE_UPDATE.
        if (event.latest_version == null) {
            EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_UPDATE))
            return
        }

        val dialog = VersionCheckDialog()
        val force = event.force
        val version = event.latest_version
        dialog.show(this, event.latest_version)

        // A force value of 1 relabels the cancel button and gives it VersionDownloadClickListener;
        // any other value dismisses through DialogDismissClickListener. The buttons are wired
        // after show(), and each !! throws if the dialog has not created that button.
        if (force == 1) {
            dialog.cancelButton!!.text = "或者升级"
            dialog.cancelButton!!.setOnClickListener(
                VersionDownloadClickListener(
                    this,
                    version,
                    dialog
                )
            )
        } else {
            dialog.cancelButton!!.setOnClickListener(DialogDismissClickListener(this, dialog))
        }
        dialog.updateButton!!.setOnClickListener(
            VersionUpdateClickListener(
                this,
                version,
                dialog
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // MESSAGE_SOURCE also loads the library through SourceUtil, and the event is then counted
        // like any other.
        if (event.type == MessageEvent.MESSAGE_SOURCE){
            SourceUtil.loadLib(applicationContext)
        }

        // Example: events 1 and 2 only raise the count; event 3 and each later one schedule a
        // check 2000 ms later. The first check that runs with adReady false opens MainActivity,
        // and every later check finds adReady true.
        messageCount++

        if (messageCount >= 3) {
            after(2000L) {
                if (!adReady) {
                    adReady = true
                    openMainActivity()
                }
            }
        }

        LogUtils.instance.i(TAG, "onMessageEvent type: $event")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun showAdContainer() {
        // A returned view is added above the splash image. A null result posts MESSAGE_AD so the
        // count still advances; the elvis reacts only to a null view, because addView returns
        // Unit.
        HuanwangInitializer().loadSplashAd(this, SplashAdListener(this))?.let {
            layout.addView(it)
        } ?: postAdMessage()
    }

    private fun showDangbeiSplash() {
        // The returned value is always null and is ignored, and this method posts no MESSAGE_AD
        // itself.
        DangbeiSplashAd().loadSplashAd(this, SplashFallbackListener(this))
    }
}
