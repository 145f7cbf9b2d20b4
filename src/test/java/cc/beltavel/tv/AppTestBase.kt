package cc.beltavel.tv

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.AppConstants
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubbackend.Device
import stubbackend.StubBackend

/**
 * Runs the app under Robolectric against the stub backend on 127.0.0.1:18080 (socket on 18081),
 * with the device's part done by Device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
abstract class AppTestBase {
    lateinit var backend: StubBackend
    lateinit var device: Device
    val controllers = ArrayList<ActivityController<out Activity>>()

    @Before
    fun startBackend() {
        backend = StubBackend.start(18080, 18081)
        device = Device(RuntimeEnvironment.getApplication())
        // Static state outlives a test: no server address is known before the launch asks for it.
        AppConstants.baseUrl = ""
        AppConstants.wsUrl = ""
    }

    @After
    fun stopAll() {
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        device.stopServices()
        backend.stop()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent)
        controllers.add(controller)
        return controller.setup().get()
    }

    /** MainActivity as a launch leaves it: the server's addresses kept, the plugin in place, its services bound. */
    fun startMain(intent: Intent? = null): MainActivity {
        AppConstants.baseUrl = backend.baseUrl()
        AppConstants.wsUrl = backend.wsUrl()
        device.installPlugin()
        device.registerBoundServices()
        val main = launch(MainActivity::class.java, intent)
        assertTrue(device.runUntil { playing(main) != null })
        return main
    }

    fun playing(main: MainActivity): String? = main.mainActivityUi.mVideoView.videoPath

    /** Lets millis of the app's time pass (real threads get a tenth of it). */
    fun letPass(millis: Long) {
        val until = SystemClock.uptimeMillis() + millis
        device.runUntil(60000, 100) { SystemClock.uptimeMillis() >= until }
    }

    fun press(activity: Activity, vararg codes: Int) = codes.forEach {
        device.press(activity, it)
        device.runUntil(300, 10) { false }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
