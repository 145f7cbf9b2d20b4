/*
 * Runs the TV app's playback on Robolectric through AppTestBase and checks what the viewer would
 * see and hear. Most tests seed SettingStore keys before startMain, then press remote keys and let
 * time pass. They then assert on the stream URL being played, the paths the backend saw, the
 * visibility and texts of the main screen's views, and the latest toast. The last two tests skip
 * the activity: they build a ScaleProgressBar directly and feed hand-made EpgInfo lists to
 * EpgManager.
 */
package cc.beltavel.tv

import android.view.KeyEvent.KEYCODE_0
import android.view.KeyEvent.KEYCODE_1
import android.view.KeyEvent.KEYCODE_9
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import cc.beltavel.stats.PlayCounter
import cc.beltavel.tv.activity.PlayerErrorListener
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore.SettingStore
import cc.beltavel.tv.model.EpgInfo
import cc.beltavel.tv.model.Program
import cc.beltavel.tv.utils.EpgManager
import cc.beltavel.tv.utils.TimeHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class WatchTest : AppTestBase() {
    @Test
    fun playsTheSplashChannelBeforeTheDefaultAndTheLastOne() {
        // All three channel keys are set, yet cctv4 plays, so the splash number (4) must take
        // precedence over the open number (2) and the last number (6).
        SettingStore.put(AppConstants.splashAdNumberKey, 4)
        SettingStore.put(AppConstants.openChannelNumberKey, 2)
        SettingStore.put(AppConstants.lastChannelNumberKey, 6)
        // The count is read before launch, so the later check only needs it to have grown,
        // whatever earlier tests left in it.
        val counted = PlayCounter.count
        val main = startMain()
        assertEquals(backend.baseUrl() + "/stream/cctv4", playing(main))
        assertEquals("CCTV-4 中文国际", App.currentChannelName)
        assertEquals("央视", App.currentGroupName)
        assertTrue(PlayCounter.count > counted)
        // The banner shows the channel with its current programme.
        val ui = main.mainActivityUi
        assertEquals(View.VISIBLE, ui.mChannelInfoBanner.visibility)
        // Index 4 is the banner's fifth visible text, the one the test treats as the programme
        // line. The wait ends once it no longer starts with 暂无, the prefix of the placeholder
        // text.
        assertTrue(device.runUntil { texts(ui.mChannelInfoBanner).containsAll(listOf("4", "CCTV-4 中文国际")) && !texts(ui.mChannelInfoBanner)[4].startsWith("暂无") })
    }

    @Test
    fun playsTheLastExitedChannelWhenNoOtherIsSet() {
        // With only the last channel (6) stored, its stream is /stream/hunan in the test data.
        SettingStore.put(AppConstants.lastChannelNumberKey, 6)
        assertEquals(backend.baseUrl() + "/stream/hunan", playing(startMain()))
    }

    @Test
    fun aStalledSourceMovesToTheNextAndAnEndedStreamStartsAgain() {
        // One-second stream answers make a stream end within the test, so the restart checked at
        // the end happens quickly.
        backend.setStreamSeconds(1)
        SettingStore.put(AppConstants.openChannelNumberKey, 3)
        val main = startMain()
        // Channel 3's first source is dead-3, and 11 s is enough for the app to give up on it. The
        // toast and cctv3 then show that it moved to the next source.
        assertEquals(backend.baseUrl() + "/stream/dead-3", playing(main))
        letPass(11000)
        assertEquals("源已失效，自动切换～", ShadowToast.getTextOfLatestToast())
        assertEquals(backend.baseUrl() + "/stream/cctv3", playing(main))
        // Two requests for cctv3 mean the first play plus a new start after the one-second answer
        // ended.
        assertTrue(device.runUntil { backend.requests().count { it == "/stream/cctv3" } >= 2 })
    }

    @Test
    fun aCntvStreamErrorRetriesTheChannelAfterTwoSeconds() {
        val main = startMain()
        assertTrue(device.runUntil { backend.requests().contains("/stream/cctv1") })
        val plays = backend.requests().count { it == "/stream/cctv1" }
        // The error is raised by hand through a new PlayerErrorListener. The test relies on a cntv
        // host in pendingUrl to select the delayed retry.
        main.pendingUrl = "http://cctvs.cntv.dnion.com/live/cctv1"
        main.mainActivityUi.mVideoView.pause()
        PlayerErrorListener(main).onError(null, -10000, 0)
        // The 1900 ms and 200 ms waits bracket the two-second delay: there is no new cctv1 request
        // at 1.9 s, and there is one by 2.1 s.
        letPass(1900)
        assertEquals(plays, backend.requests().count { it == "/stream/cctv1" })
        letPass(200)
        assertTrue(device.runUntil { backend.requests().count { it == "/stream/cctv1" } > plays })
    }

    @Test
    fun upAndDownStepThroughTheGroupAndWrap() {
        SettingStore.put(AppConstants.openChannelNumberKey, 1)
        val main = startMain()
        // From channel 1, UP wraps to the group's last channel, cctv5. DOWN then goes forward to
        // cctv1 and on to cctv2.
        press(main, KEYCODE_DPAD_UP)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/cctv5" })
        press(main, KEYCODE_DPAD_DOWN)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/cctv1" })
        press(main, KEYCODE_DPAD_DOWN)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/cctv2" })
    }

    @Test
    fun digitsPlayTheTypedNumberThreeSecondsAfterTheLastKey() {
        val main = startMain()
        val first = playing(main)
        // Keys 1 and 0 build "10". Switching waits three seconds after the last key: the first
        // channel still plays at 2.0 s, and channel 10 (btv) plays by 3.5 s.
        press(main, KEYCODE_1, KEYCODE_0)
        assertEquals("10", main.mainActivityUi.mChannelNumTv.text.toString())
        letPass(2000)
        assertEquals(first, playing(main))
        letPass(1500)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/btv" })
        assertEquals(View.GONE, main.mainActivityUi.mChannelNumTv.visibility)
        // OK opens the list on the typed channel's group, and OK again keeps that channel.
        press(main, KEYCODE_DPAD_CENTER)
        // The list's first text is the group name, so the list opened on btv's group.
        assertEquals("地方", texts(main.mainActivityUi.mChannelListMenu)[0])
        press(main, KEYCODE_DPAD_CENTER)
        letPass(1000)
        assertEquals(backend.baseUrl() + "/stream/btv", playing(main))
        // A number that no channel has changes nothing.
        press(main, KEYCODE_9, KEYCODE_9)
        letPass(3500)
        assertEquals(backend.baseUrl() + "/stream/btv", playing(main))
    }

    @Test
    fun okOpensTheChannelListWhereGroupsChangeRowsWrapAndAClickPlays() {
        val main = startMain()
        val menu = main.mainActivityUi.mChannelListMenu
        press(main, KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, menu.visibility)
        assertTrue(device.runUntil { texts(menu).containsAll(listOf("央视", "CCTV-5 体育", "暂无节目信息")) })
        // RIGHT reaches 卫视. Two LEFTs pass 央视 and land on 地方, which lies before 央视 in the group
        // cycle.
        press(main, KEYCODE_DPAD_RIGHT)
        assertEquals("卫视", texts(menu)[0])
        press(main, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT)
        assertEquals("地方", texts(menu)[0])
        val list = menu.listView!!
        // Row 0 is selected first, so UP must wrap to the last row.
        list.setSelection(0)
        press(main, KEYCODE_DPAD_UP)
        assertEquals(list.count - 1, list.selectedItemPosition)
        list.performItemClick(null, 0, 0)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/btv" })
        assertEquals(View.GONE, menu.visibility)
    }

    @Test
    fun theProgressBarKeepsTheAttributesItIsInflatedWith() {
        // The assertion holds only if the constructor applies the attribute set it is given.
        val attrs = org.robolectric.Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@android:id/progress").build()
        assertEquals(android.R.id.progress, cc.beltavel.tv.view.ScaleProgressBar(App.appContext, attrs).id)
    }

    @Test
    fun epgGivesTheCurrentAndNextProgramme() {
        // Programme times are whole seconds (millis / 1000), placed around now: one in the past,
        // one covering now and one in the future.
        val now = TimeHelper.instance.currentMillis() / 1000
        val info = EpgInfo(listOf(Program("早间", now - 7200, now - 3600), Program("午间", now - 3600, now + 3600), Program("晚间", now + 3600, now + 7200)))
        EpgManager.updateLiveProgram(info)
        assertEquals("午间", info.live)
        assertEquals("晚间", info.nextProgram)
        // When the running programme is the last one, there is no next programme.
        val last = EpgInfo(listOf(Program("早间", now - 7200, now - 3600), Program("夜间", now - 3600, now + 3600)))
        EpgManager.updateLiveProgram(last)
        assertEquals("夜间", last.live)
        assertNull(last.nextProgram)
        // With only a future programme there is no live title, but the list itself must stay
        // non-empty.
        val none = EpgInfo(listOf(Program("明天", now + 3600, now + 7200)))
        EpgManager.updateLiveProgram(none)
        assertNull(none.live)
        assertFalse(none.program.isNullOrEmpty())
    }
}
