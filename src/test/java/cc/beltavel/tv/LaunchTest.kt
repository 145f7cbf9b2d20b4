/*
 * Drives the launch through SplashActivity against the stub backend. It covers the app's setup,
 * the loading text, the host lookup and its fallback, the stored ads and plugin, the update dialog
 * when declined, current or forced, and the no-network and no-host cases. Each test waits with
 * device.runUntil for the state the launch produces, and reads the next started activity to see
 * whether the player opened. versionRules pins how SourceVersionUtil compares version strings.
 */
package cc.beltavel.tv

import android.content.Context
import android.net.ConnectivityManager
import cc.beltavel.sdk.SdkSetup
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore.SettingStore
import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.DeviceInfo
import cc.beltavel.tv.utils.SourceVersionUtil
import com.umeng.commonsdk.UMConfigure
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LaunchTest : AppTestBase() {
    /**
     * Robolectric takes the intent off its queue when it is read, so a second call returns null
     * unless another activity has been started since.
     */
    private fun nextActivity(splash: SplashActivity) = shadowOf(splash).nextStartedActivity

    @Test
    fun appStartsAndSplashShowsLoading() {
        assertTrue(App.appContext is App)
        assertTrue(SdkSetup.isSetUp && UMConfigure.isInitialized())
        assertEquals(DeviceInfo.getDeviceId(App.appContext), App.deviceToken)

        val splash = launch(SplashActivity::class.java)
        assertTrue(texts(splash.window.decorView).contains("正在加载......"))
    }

    @Test
    fun launchStoresTheHostAndAdsThenOpensThePlayerOnceTheUpdateIsDeclined() {
        val splash = launch(SplashActivity::class.java)
        // Waits until the update dialog shows and an opening channel number is stored; -1 means
        // none is stored yet.
        assertTrue(device.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true && SettingStore.getInt(AppConstants.openChannelNumberKey, -1) != -1 })
        assertEquals(backend.baseUrl(), AppConstants.baseUrl)
        assertEquals(backend.wsUrl(), AppConstants.wsUrl)
        assertEquals(2, SettingStore.getInt(AppConstants.openChannelNumberKey, -1))
        assertTrue(SettingStore.getString(AppConstants.exitQrCodeUriKey, "")!!.contains("{deviceId}"))
        assertTrue(SettingStore.getString(AppConstants.exitImageUriKey, "")!!.endsWith("close_ad.png"))
        // The plugin download must have written a non-empty file.
        assertTrue(device.runUntil { SourceVersionUtil.libFile!!.length() > 0 })

        // Two of the three checks are in; the update dialog holds the third.
        device.runUntil(1000) { false }
        // Null shows that the splash does not open the player on its own while the dialog is up.
        assertNull(nextActivity(splash))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("发现新版本：V1.1.0"))
        device.clickText(dialog.window!!.decorView, "取消")
        var next: android.content.Intent? = null
        // The intent is captured through also because reading it removes it from the queue.
        assertTrue(device.runUntil { nextActivity(splash).also { next = it } != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun withoutNetworkOnlyTheToastShows() {
        val manager = App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means no connection, so the test expects the toast alone: no
        // request to the backend and no next activity.
        shadowOf(manager).setActiveNetworkInfo(null)
        val splash = launch(SplashActivity::class.java)
        device.runUntil(1000) { false }
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.requests().isEmpty())
        assertNull(nextActivity(splash))
    }

    @Test
    fun hostLookupFallsBackToTheIpHost() {
        // Makes /host fail, so the launch must go on to /host-ip; both requests are expected, and
        // baseUrl still ends as the backend's.
        backend.setHostUrlFails(true)
        launch(SplashActivity::class.java)
        assertTrue(device.runUntil { AppConstants.baseUrl == backend.baseUrl() })
        assertTrue(backend.requests().containsAll(listOf("/host", "/host-ip")))
    }

    /**
     * Subscribers run on the posting thread, which may differ from the test thread that reads the
     * list, hence the copy-on-write list.
     */
    private val splashMessages = java.util.concurrent.CopyOnWriteArrayList<Int>()

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        splashMessages.add(event.type)
    }

    @Test
    fun withNoHostAtAllTheUpdateStepIsOver() {
        backend.stop()
        // Registering before the launch makes sure no post is missed. MESSAGE_UPDATE must still
        // arrive with the backend stopped and no host found.
        EventBus.getDefault().register(this)
        launch(SplashActivity::class.java)
        assertTrue(device.runUntil { splashMessages.contains(MessageEvent.MESSAGE_UPDATE) })
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun currentVersionOpensThePlayerByItselfAndOkOnTheOpenAdPicksItsChannel() {
        // The backend reports no newer version, so no dialog holds the splash back.
        backend.setLatestVersion(null, 0)
        val splash = launch(SplashActivity::class.java)
        assertTrue(device.runUntil { backend.requests().contains("/app-ad") && SettingStore.getInt(AppConstants.openChannelNumberKey, -1) == 2 })
        press(splash, android.view.KeyEvent.KEYCODE_DPAD_CENTER)
        // OK on the open ad stores that ad's channel, 3, and opens the player at once, without
        // waiting for the update step.
        assertEquals(3, SettingStore.getInt(AppConstants.splashAdNumberKey, -1))
        assertEquals(MainActivity::class.java.name, nextActivity(splash)!!.component!!.className)
        // The check after the three messages opens no second player.
        device.runUntil(3000) { false }
        // The first intent was already taken off the queue, so null means nothing else was started
        // in the following 3 s.
        assertNull(nextActivity(splash))
    }

    @Test
    fun storeAdRunsTheDangbeiSplashToItsEnd() {
        // With the store's ad turned on, the app's own ad is never requested.
        backend.setApiAd(true)
        backend.setLatestVersion(null, 0)
        val splash = launch(SplashActivity::class.java)
        assertTrue(device.runUntil { nextActivity(splash) != null })
        assertFalse(backend.requests().contains("/app-ad"))
    }

    @Test
    fun forcedUpdateDownloadsTheApkAndAsksToInstallIt() {
        // A newer version, 2.0, with force set to 1.
        backend.setLatestVersion("2.0", 1)
        val splash = launch(SplashActivity::class.java)
        assertTrue(device.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        // With force=1 the cancel button reads "或者升级" and downloads too.
        device.clickText(dialog.window!!.decorView, "或者升级")
        var install: android.content.Intent? = null
        // The install intent is started from the application, not the splash, so it is read from
        // the application's shadow. Its data path names the downloaded apk.
        assertTrue(device.runUntil { shadowOf(App.appContext as android.app.Application).nextStartedActivity?.also { install = it } != null })
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertTrue(java.io.File(install!!.data!!.path!!).length() > 0)
    }

    @Test
    fun versionRules() {
        // The plugin is replaced only by a newer version: 1.2.10 is newer than 1.2.9.
        assertTrue(SourceVersionUtil.isVersionLower("1.2.10", "1.2.9"))
        // Equal versions are not lower, so the plugin is kept.
        assertFalse(SourceVersionUtil.isVersionLower("1.2.4", "1.2.4"))
        assertTrue(SourceVersionUtil.isVersionLower("1.2.4.1", "1.2.4"))
        // A part that is not a number gives false rather than throwing.
        assertFalse(SourceVersionUtil.isVersionLower("x", "1"))
    }
}
