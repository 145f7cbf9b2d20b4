/*
 * Tests how MainActivity picks and switches a channel's sources against the stub backend's list.
 * It covers the signal bar and its wrap-around, lost channels, and the page services that turn a
 * web page into a stream address. It also covers timeouts that move on to the next source,
 * resolving the next channel ahead, and the monitor's reports. A channel is chosen by storing
 * openChannelNumberKey before the launch, and letPass moves the app's clock past its timeouts.
 */
package cc.beltavel.tv

import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.View
import cc.beltavel.tv.activity.BindWebMonitorAction
import cc.beltavel.tv.activity.StartMonitorServiceAction
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore.SettingStore
import cc.beltavel.tv.service.MonitorService
import cc.beltavel.tv.service.PreloadService
import cc.beltavel.tv.service.WebMonitorService
import cc.beltavel.tv.service.WebViewService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder
import java.util.concurrent.FutureTask

class SourceTest : AppTestBase() {
    @Test
    fun signalBarShowsTheSourceAndLeftAndRightChangeItRoundTheEnds() {
        // Channel 4 has two sources, so the bar shows its name and 1/2.
        SettingStore.put(AppConstants.openChannelNumberKey, 4)
        val main = startMain()
        val bar = main.mainActivityUi.mSignalSourceMenu
        press(main, KEYCODE_DPAD_RIGHT)
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(texts(bar).containsAll(listOf("CCTV-4 中文国际", "1/2")))
        // The second source is a page: WebViewService finds its stream.
        press(main, KEYCODE_DPAD_RIGHT)
        // The wait covers resolving the page of source index 1 to /stream/cctv4.
        assertTrue(device.runUntil { texts(bar).contains("2/2") && playing(main) == backend.baseUrl() + "/stream/cctv4" && main.channel!!.currentSourcePos == 1 })
        // Right past the last source wraps to 1/2, and left from the first wraps to 2/2.
        press(main, KEYCODE_DPAD_RIGHT)
        assertTrue(texts(bar).contains("1/2"))
        press(main, KEYCODE_DPAD_LEFT)
        assertTrue(texts(bar).contains("2/2"))
        // After 61 s without keys the bar hides.
        letPass(61000)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun aChannelWithOneDeadSourceShowsTheChannelLostPicture() {
        // Channel 11's only source is dead: after 11 s the lost picture shows, and with no other
        // source there is no switching toast.
        SettingStore.put(AppConstants.openChannelNumberKey, 11)
        val main = startMain()
        assertEquals(View.GONE, main.mainActivityUi.mChannelLostPic.visibility)
        letPass(11000)
        assertEquals(View.VISIBLE, main.mainActivityUi.mChannelLostPic.visibility)
        assertNotEquals("源已失效，自动切换～", ShadowToast.getTextOfLatestToast())
        // A channel with no source at all is lost as well.
        press(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        // Each down moves one channel, so two take 11 to 13.
        assertEquals(13, main.channel!!.number)
        assertEquals(View.VISIBLE, main.mainActivityUi.mChannelLostPic.visibility)
        assertNotEquals("源已失效，自动切换～", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePageServicesAnswerAnEmptyCallAndBothOfTwoOverlappingOnes() {
        startMain()
        val web = device.services.filterIsInstance<WebViewService>().first()
        val monitor = device.services.filterIsInstance<WebMonitorService>().first()
        // Each call runs as a client's would, on its own thread, and has begun waiting on return.
        fun call(block: () -> String) = FutureTask(block).also { task ->
            val thread = Thread(task).apply { isDaemon = true; start() }
            // Spins until the calling thread is blocked waiting, or done, so each call has really
            // begun before the next starts.
            while (thread.state != Thread.State.WAITING && !task.isDone) Thread.sleep(5)
        }
        // An empty page and a null url must each return rather than wait; 3 s is the bound.
        val empty = listOf(call { web.waitForResult("") }, call { monitor.loadSourceUrl(null) })
        assertTrue(device.runUntil(3000) { empty.all { it.isDone } })
        val page = backend.baseUrl() + "/page/jiangsu.html"
        val first = call { web.waitForResult(page) }
        // Two calls for the same page overlap, and the second must still get the stream.
        val second = call { web.waitForResult(page) }
        assertTrue(device.runUntil { first.isDone && second.isDone })
        assertEquals(backend.baseUrl() + "/stream/jiangsu", second.get())
    }

    @Test
    fun aPageThatGivesNoStreamTimesOutAndTheNextSourcePlays() {
        // With no page yielding a stream, channel 8's page source times out and source index 1
        // plays.
        device.loadsPages = false
        SettingStore.put(AppConstants.openChannelNumberKey, 8)
        AppConstants.baseUrl = backend.baseUrl()
        // startMain would wait for a playing path, and it also sets the addresses; hence the
        // variant and the hand-set baseUrl.
        val main = startMainWithoutWaiting()
        letPass(11000)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/jiangsu" })
        assertEquals(1, main.channel!!.currentSourcePos)
    }

    @Test
    fun thePageOfTheNextChannelIsResolvedAheadAndThenPlayedAtOnce() {
        SettingStore.put(AppConstants.openChannelNumberKey, 7)
        val main = startMain()
        // Channel 7's page resolves to the zhejiang stream. Meanwhile the next channel, index 2 of
        // group 1, is resolved ahead from its source 0.
        letPass(11000)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/zhejiang" })
        val next = PreloadService.groups[1].channels[2]
        assertTrue(device.runUntil { next.preloadUrl == backend.baseUrl() + "/stream/jiangsu" })
        assertEquals(0, next.preloadPos)
        val pages = device.pagesLoaded.size
        press(main, KEYCODE_DPAD_DOWN)
        assertTrue(device.runUntil { playing(main) == backend.baseUrl() + "/stream/jiangsu" })
        // Switching down plays the ahead-resolved stream, and no further page is loaded.
        assertEquals(pages, device.pagesLoaded.size)
    }

    @Test
    fun monitorChecksEachListedUrlAndReportsIt() {
        // Makes the backend's streams 1 s long.
        backend.setStreamSeconds(1)
        val main = startMain()
        StartMonitorServiceAction(main).invoke()
        BindWebMonitorAction(main).invoke()
        // The page that gives no stream is reported once, whether its 10 s or its answer comes first.
        assertTrue(device.runUntil(60000) { device.services.any { it is MonitorService && shadowOf(it).isStoppedBySelf } })
        // Type is 0 for the addresses that gave a stream and 1 for the page with none and the dead
        // stream.
        fun report(url: String, type: Int) = "device_id=box-0001&play_url=" + URLEncoder.encode(backend.baseUrl() + url, "UTF-8") + "&type=$type"
        assertEquals(listOf(report("/stream/cctv1", 0), report("/none.html", 1), report("/stream/dead-99", 1),
            report("/page/jiangsu.html", 0)), backend.monitorReports())
    }

    /**
     * Like startMain, but it sets no addresses and does not wait for playback.
     */
    private fun startMainWithoutWaiting(): cc.beltavel.tv.activity.MainActivity {
        device.installPlugin()
        device.registerBoundServices()
        return launch(cc.beltavel.tv.activity.MainActivity::class.java)
    }
}
