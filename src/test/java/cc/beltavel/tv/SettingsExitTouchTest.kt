/*
 * Tests MainActivity's settings dialog, boot receiver, exit dialogs and touch gestures, each
 * starting from startMain with a channel playing. Keys go through press, which gives the app 300
 * ms after each one, and dialog rows are compared as visible texts in view order. The touch points
 * fit TouchAreaUtil's areas on the 1920 by 1080 screen: x below 640 is brightness, x above 1280 is
 * volume, and x above 1536 with y below 216 is the settings corner.
 */
package cc.beltavel.tv

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_MENU
import android.view.MotionEvent
import android.view.View
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore.SettingStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SettingsExitTouchTest : AppTestBase() {
    /**
     * Texts of the latest dialog in view order, whether or not it is still showing.
     */
    private fun dialogTexts() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun settingsRowsChangeAndApplyTheirValues() {
        val main = startMain()
        val video = main.mainActivityUi.mVideoView
        // Leaving the app and coming back keeps one receiver for each toggle.
        controllers.last().pause().stop().restart().resume()
        val receivers = shadowOf(App.appContext as android.app.Application).registeredReceivers
        assertEquals(1, receivers.count { it.intentFilter.hasAction(AppConstants.toggleCodecTypeBroadcastKey) })
        press(main, KEYCODE_MENU)
        // Three label-and-value rows, then the update row.
        assertEquals(listOf("开机启动", "开启", "解码模式", "硬解", "屏幕拉伸", "16 : 9", "版本更新"), dialogTexts())
        // Right on the first row flips auto start and stores false at once.
        press(main, KEYCODE_DPAD_RIGHT)
        assertTrue(dialogTexts().contains("关闭"))
        assertFalse(SettingStore.getSetting(AppConstants.isAutoStartKey, true))
        // Down moves to the decode row, and right switches the decoder, which the video view takes
        // as decodeType 1.
        press(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT)
        assertTrue(dialogTexts().contains("软解"))
        assertTrue(device.runUntil { video.decodeType == 1 })
        press(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT)
        assertTrue(dialogTexts().contains("比例拉伸"))
        // From the value one right gave, two lefts reach 4 : 3, which is stored as scale type 4
        // and applied to the video.
        press(main, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT)
        assertTrue(dialogTexts().contains("4 : 3"))
        assertEquals(4, SettingStore.getSetting(AppConstants.settingScaleTypeKey, 0))
        assertTrue(device.runUntil { video.scaleType == 4 })
        backend.setLatestVersion(null, 0)
        // With no newer version on the backend, OK on the update row, three rows down, only shows
        // a toast.
        press(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertTrue(device.runUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本～" })
    }

    @Test
    fun bootOpensTheAppOnlyWhileAutoStartIsOn() {
        val app = App.appContext as android.app.Application
        val main = startMain()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        device.runUntil(300, 10) { false }
        // Auto start is on at launch, so a boot broadcast starts SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        // Flipping the first row turns auto start off. The earlier intent was already taken off
        // the queue, so the null below means the second boot started nothing.
        press(main, KEYCODE_MENU, KEYCODE_DPAD_RIGHT)
        assertTrue(dialogTexts().contains("关闭"))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        device.runUntil(300, 10) { false }
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun settingsUpdateCheckOffersTheNewVersionAndDownloadsIt() {
        val main = startMain()
        // Three downs from the first row reach the update row.
        press(main, KEYCODE_MENU, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertTrue(device.runUntil { dialogTexts().contains("发现新版本：V1.1.0") })
        device.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "立即升级")
        var install: android.content.Intent? = null
        assertTrue(device.runUntil { shadowOf(App.appContext as android.app.Application).nextStartedActivity?.also { install = it } != null })
        assertEquals("application/vnd.android.package-archive", install!!.type)
    }

    @Test
    fun backClosesTheListThenTheSignalBarThenOpensTheExitDialog() {
        // Points the exit image at the backend before the launch reads the setting.
        SettingStore.put(AppConstants.exitImageUriKey, backend.baseUrl() + "/img/close_ad.png")
        val main = startMain()
        val ui = main.mainActivityUi
        // OK opens the channel list, and Back closes it.
        press(main, KEYCODE_DPAD_CENTER)
        press(main, KEYCODE_BACK)
        assertEquals(View.GONE, ui.mChannelListMenu.visibility)
        // Right opens the signal bar, and Back closes it without any dialog showing.
        press(main, KEYCODE_DPAD_RIGHT)
        press(main, KEYCODE_BACK)
        assertEquals(View.GONE, ui.mSignalSourceMenu.visibility)
        assertEquals(null, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        // Only the third Back, with nothing left open, brings the exit dialog, and by then the
        // playing channel's number is stored as the last channel.
        press(main, KEYCODE_BACK)
        assertEquals(listOf("再看一会", "退出直播", "版本：1.0.0"), dialogTexts())
        assertEquals(main.channel!!.number, SettingStore.getInt(AppConstants.lastChannelNumberKey, -1))
        // The first button closes the dialog, and half a second lets it go.
        device.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "再看一会")
        device.runUntil(500) { false }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        press(main, KEYCODE_BACK)
        // A fresh Back and the exit button finish the activity.
        device.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "退出直播")
        assertTrue(device.runUntil { main.isFinishing })
    }

    @Test
    fun exitDialogShowsTheRewardCodeAndItsSuccess() {
        // The test expects {deviceId} to be filled with the device's id, box-0001, both in the
        // requested image and on the socket.
        SettingStore.put(AppConstants.exitQrCodeUriKey, backend.baseUrl() + "/img/reward_qr.png?sn={deviceId}")
        val main = startMain()
        device.runUntil(2000) { false }
        press(main, KEYCODE_BACK)
        assertTrue(device.runUntil { backend.socketSns().contains("box-0001") })
        assertTrue(device.runUntil { backend.requestUris().contains("/img/reward_qr.png?sn=box-0001") })
        assertFalse(dialogTexts().contains("奖励领取成功"))
        // The backend grants the reward for that id over the socket, and the open dialog must then
        // show the success text.
        backend.grantReward("box-0001")
        assertTrue(device.runUntil { dialogTexts().contains("奖励领取成功") })
        // Exit from the reward dialog ends as cleanly as from the close-ad one.
        device.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "退出直播")
        assertTrue(device.runUntil { main.isFinishing })
        // Destroying the activity must leave it unregistered from EventBus.
        controllers.last().pause().stop().destroy()
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(main))
    }

    /**
     * Sends a tap or, when toX differs, a swipe: down at (x, y), five moves 20 ms apart each
     * adding a fifth of the way, then up 120 ms after down. For example, 200 to 400 passes through
     * 240, 280, 320, 360 and 400.
     */
    private fun touch(main: MainActivity, x: Float, y: Float, toX: Float = x) {
        val start = SystemClock.uptimeMillis()
        main.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
        if (toX != x) for (i in 1..5) main.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0))
        main.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, toX, y, 0))
        device.runUntil(300, 10) { false }
    }

    @Test
    fun swipesChangeVolumeAndBrightnessAndTapsToggleTheMenus() {
        val main = startMain()
        val ui = main.mainActivityUi
        val audio = main.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        // Reading the volume back compares against what the audio service actually kept.
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        // A swipe from 1500 to 1700 lies in the right third and must raise the volume.
        touch(main, 1500f, 500f, 1700f)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume)

        val appOps = shadowOf(main.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.packageName, AppOpsManager.MODE_ERRORED)
        touch(main, 200f, 500f, 400f)
        // With WRITE_SETTINGS denied, the brightness swipe starts the system page that grants it.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).nextStartedActivity.action)
        // The next read yields null, so the swipe started exactly one activity.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.packageName, AppOpsManager.MODE_ALLOWED)
        val brightness = Settings.System.getInt(main.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        // Once the permission is allowed, the same swipe raises the system brightness.
        touch(main, 200f, 500f, 400f)
        assertTrue(Settings.System.getInt(main.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128) > brightness)

        // A tap at x 200 toggles the channel list, a tap at 960 opens the signal bar, and (1800,
        // 100) falls in the settings corner.
        touch(main, 200f, 500f)
        assertEquals(View.VISIBLE, ui.mChannelListMenu.visibility)
        touch(main, 200f, 500f)
        assertEquals(View.GONE, ui.mChannelListMenu.visibility)
        touch(main, 960f, 500f)
        assertEquals(View.VISIBLE, ui.mSignalSourceMenu.visibility)
        touch(main, 1800f, 100f)
        assertTrue(dialogTexts().contains("开机启动"))
    }
}
