/*
 * The start: runs the app (App, SplashActivity, then MainActivity) in Robolectric against the stub
 * backend, doing the device's part (Device), and prints what each screen shows, saving a PNG of
 * each under target/start/. Keys to press come from -Dstart.keys, e.g.
 * "DPAD_DOWN,DPAD_CENTER,WAIT:3000,1,2,WAIT:4000,DPAD_RIGHT,MENU,BACK"; WAIT:n lets n ms pass.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubbackend

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private var shot = 0
    private var lastToast: String? = null

    @Test
    fun start() {
        val backend = StubBackend.start(18080, 18081)
        try {
            val app = RuntimeEnvironment.getApplication()
            val device = Device(app)
            val controllers = ArrayList<ActivityController<out Activity>>()
            fun <T : Activity> open(cls: Class<T>, intent: Intent?) = Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()
            val splash = open(SplashActivity::class.java, null)
            var current: Activity = splash
            show("launch", current)
            // As on a device, each activity that finished is paused, stopped and destroyed.
            fun endFinished() = controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
            // The splash ends by starting MainActivity; the device then binds its services and shows it.
            val toMain = {
                val next = if (current === splash) shadowOf(splash).nextStartedActivity else null
                if (next != null) {
                    show("splash done", splash)
                    device.registerBoundServices()
                    current = open(MainActivity::class.java, next)
                    endFinished()
                    device.runUntil { (current as MainActivity).mainActivityUi.mVideoView.videoPath != null }
                    device.runUntil(3000) { false }
                    show("player", current)
                }
                endFinished()
                next != null
            }
            device.runUntil(20000) { toMain() || Device.topDialog() != null }
            if (current === splash) show("splash", splash)
            for (key in System.getProperty("start.keys", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
                when {
                    key.startsWith("WAIT:") -> {
                        val until = android.os.SystemClock.uptimeMillis() + key.removePrefix("WAIT:").toLong()
                        device.runUntil(120000, 100) { toMain(); android.os.SystemClock.uptimeMillis() >= until }
                    }
                    // REWARD: somebody scans the exit dialog's code and the server grants this box's reward.
                    key == "REWARD" -> backend.grantReward(cc.beltavel.tv.utils.DeviceInfo.getDeviceId(app))
                    key.startsWith("CLICK:") -> {
                        val root = Device.topDialog()?.window?.decorView ?: current.window.decorView
                        Device.findText(root, key.removePrefix("CLICK:"))?.performClick() ?: println("   (nothing shows ${key.removePrefix("CLICK:")})")
                    }
                    else -> {
                        device.press(current, KeyEvent.keyCodeFromString("KEYCODE_$key"))
                    }
                }
                if (!key.startsWith("WAIT:")) device.runUntil(1500, 10) { toMain() }
                device.runUntil(5000) { toMain() || current !== splash || Device.topDialog() != null }
                show(key, current)
            }
            backend.monitorReports().forEach { println("monitor report: $it") }
        } finally {
            backend.stop()
        }
    }

    private fun show(step: String, activity: Activity) {
        val dialog: Dialog? = Device.topDialog()
        val root = dialog?.window?.decorView ?: activity.window.decorView
        println("== ${++shot}. $step: ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finishing)" else ""}" +
                (if (dialog != null) " + dialog" else ""))
        println("   texts: " + texts(activity.window.decorView).joinToString(" | "))
        if (dialog != null) println("   dialog: " + texts(dialog.window!!.decorView).joinToString(" | "))
        if (activity is MainActivity) {
            val ui = activity.mainActivityUi
            println("   playing: ${ui.mVideoView.videoPath} (channel ${activity.channel?.number} ${activity.channel?.name}, " +
                    "source ${(activity.channel?.currentSourcePos ?: -1) + 1}/${activity.channel?.sources?.size})")
            println("   shown: " + listOf("channel list" to ui.mChannelListMenu, "signal bar" to ui.mSignalSourceMenu,
                "banner" to ui.mChannelInfoBanner, "number" to ui.mChannelNumTv,
                "channel lost" to ui.mChannelLostPic).filter { it.second.visibility == View.VISIBLE }.joinToString { it.first } +
                    "; focus: ${activity.window.decorView.findFocus()?.javaClass?.simpleName}")
        }
        shadowOf(activity).peekNextStartedActivity()?.takeIf { it.component == null }?.let { println("   started: $it") }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("   toast: $it") }
        save(root, "%02d-%s".format(shot, step.replace(Regex("[^A-Za-z0-9]+"), "_")))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.replace("\n", " / ")?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is ImageView -> emptyList()
        else -> emptyList()
    }

    private fun save(view: View, name: String) {
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: $file")
    }
}
