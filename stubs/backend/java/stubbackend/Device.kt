/*
 * The device's part when the app runs under Robolectric (used by the start and the tests): it
 * creates the app's own services that the app starts or binds, as Android would, and plays the
 * WebView's part, which loads nothing under Robolectric: it fetches the page the app loaded and
 * hands the page's resources to the app's WebViewClient.
 */
package stubbackend

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import cc.beltavel.tv.service.WebMonitorService
import cc.beltavel.tv.service.WebViewService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.time.Duration

class Device(private val app: Application) {
    val services = ArrayList<Service>()
    private val controllers = ArrayList<ServiceController<out Service>>()

    /** The pages whose resources were handed to the app. */
    val pagesLoaded = java.util.Collections.synchronizedList(ArrayList<String>())
    private val pagesDone = HashSet<WebView>()

    /** Whether the pages the app loads deliver their resources (false: as if they never finished). */
    var loadsPages = true

    init {
        // A TV box is driven by its remote: its windows are not in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    }

    /** Puts the plugin where SourceVersionUtil keeps it, as an earlier launch would have. */
    fun installPlugin() {
        File("target/stub-plugin/libsource.so").copyTo(File(app.getDir("libs", 0), "libsource.so"), true)
    }

    /** Makes bindService reach the app's two bound services (the plugin must be in place). */
    fun registerBoundServices() {
        for (cls in listOf(WebViewService::class.java, WebMonitorService::class.java)) {
            val service = track(Robolectric.buildService(cls).create())
            val component = ComponentName(app.packageName, cls.name)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent().setComponent(component), component, service.onBind(Intent(app, cls)))
        }
    }

    private fun <T : Service> track(controller: ServiceController<T>): T {
        controllers.add(controller)
        services.add(controller.get())
        return controller.get()
    }

    /**
     * Ends the services, as Android does when the app goes; WebMonitorService runs in its own
     * process, which it ends itself (System.exit) when destroyed, so it is left alone here.
     */
    fun stopServices() = controllers.filter { it.get() !is WebMonitorService }.forEach { it.destroy() }

    /** Creates and starts each service the app started since the last call. */
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            track(Robolectric.buildService(cls, intent).create().startCommand(0, 1))
        }
    }

    /**
     * A remote key: to the dialog on top, else the activity; what nobody handles moves the focus,
     * as the window does on a device.
     */
    fun press(activity: Activity, code: Int) {
        val dialog = topDialog()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(action, code)
            val handled = if (dialog != null) dialog.dispatchKeyEvent(event) else activity.dispatchKeyEvent(event)
            val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
            val root = dialog?.window?.decorView ?: activity.window.decorView
            if (!handled && action == KeyEvent.ACTION_DOWN && direction != null) root.findFocus()?.focusSearch(direction)?.requestFocus()
        }
    }

    companion object {
        /** The dialog on top: the one shown last that still shows (null: none shows). */
        fun topDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

        /** The first shown view under view with that text. */
        fun findText(view: View, text: String): View? = when {
            view.visibility != View.VISIBLE -> null
            view is android.widget.TextView && view.text.toString() == text -> view
            view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
            else -> null
        }
    }

    /** A tap on the shown view with that text. */
    fun clickText(root: View, text: String): Boolean = findText(root, text)?.performClick() ?: false

    /** One step of the device: services, web pages, then the main looper (clock moved by stepMillis). */
    fun step(stepMillis: Long = 50) {
        runStartedServices()
        for (service in services) {
            val webView = when (service) {
                is WebViewService -> service.webView
                is WebMonitorService -> service.webView
                else -> null
            } ?: continue
            if (!loadsPages) continue
            val url = shadowOf(webView).lastLoadedUrl ?: continue
            if (!pagesDone.add(webView)) continue
            val client = shadowOf(webView).webViewClient
            Thread {
                val page = try { URL(url).readText() } catch (e: Exception) { "" }
                pagesLoaded.add(url)
                val resources = Regex("src=\"([^\"]+)\"").findAll(page).map { it.groupValues[1] }.toList()
                android.os.Handler(Looper.getMainLooper()).post {
                    client.onPageFinished(webView, url)
                    resources.forEach { client.onLoadResource(webView, it) }
                }
            }.start()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
        Thread.sleep(10)
    }

    /** Steps until done() holds, for at most timeoutMillis of real time. */
    fun runUntil(timeoutMillis: Long = 20000, stepMillis: Long = 50, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            step(stepMillis)
        }
        return true
    }
}
