/*
 * The device's part when the app runs under Robolectric (used by the start and the tests): it
 * creates the app's own services that the app starts or binds, as Android would, and plays the
 * WebView's part, which loads nothing under Robolectric: it fetches the page the app loaded and
 * hands the page's resources to the app's WebViewClient.
 */
package stubbackend

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import cc.beltavel.tv.service.WebMonitorService
import cc.beltavel.tv.service.WebViewService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Duration

class Device(private val app: Application) {
    val services = ArrayList<Service>()
    private val pagesDone = HashSet<WebView>()

    /** Puts the plugin where SourceVersionUtil keeps it, as an earlier launch would have. */
    fun installPlugin() {
        File("target/stub-plugin/libsource.so").copyTo(File(app.getDir("libs", 0), "libsource.so"), true)
    }

    /** Makes bindService reach the app's two bound services (the plugin must be in place). */
    fun registerBoundServices() {
        for (cls in listOf(WebViewService::class.java, WebMonitorService::class.java)) {
            val service = Robolectric.buildService(cls).create().get()
            services.add(service)
            val component = ComponentName(app.packageName, cls.name)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent().setComponent(component), component, service.onBind(Intent(app, cls)))
        }
    }

    /** Creates and starts each service the app started since the last call. */
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get())
        }
    }

    /** One step of the device: services, web pages, then the main looper (clock moved by stepMillis). */
    fun step(stepMillis: Long = 50) {
        runStartedServices()
        for (service in services) {
            val webView = when (service) {
                is WebViewService -> service.webView
                is WebMonitorService -> service.webView
                else -> null
            } ?: continue
            val url = shadowOf(webView).lastLoadedUrl ?: continue
            if (!pagesDone.add(webView)) continue
            val client = shadowOf(webView).webViewClient
            Thread {
                val page = try { URL(url).readText() } catch (e: Exception) { "" }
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
