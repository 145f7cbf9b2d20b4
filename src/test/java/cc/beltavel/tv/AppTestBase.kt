package cc.beltavel.tv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubbackend.StubBackend
import java.time.Duration

/**
 * Runs the app under Robolectric against the stub backend on 127.0.0.1:18080 (and its socket on 18081).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
abstract class AppTestBase {
    lateinit var backend: StubBackend

    @Before
    fun startBackend() {
        backend = StubBackend.start(18080, 18081)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Lets the main looper and the app's own threads work until done() holds. */
    fun idleUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Moves the app's clock on, running what falls due. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
