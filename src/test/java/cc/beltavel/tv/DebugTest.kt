package cc.beltavel.tv

import cc.beltavel.tv.activity.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubbackend.Device

class DebugTest : AppTestBase() {
    @Test
    fun focus() {
        val device = Device(RuntimeEnvironment.getApplication())
        cc.beltavel.tv.app.AppConstants.baseUrl = backend.baseUrl(); cc.beltavel.tv.app.AppConstants.secondaryBaseUrl = backend.wsUrl()
        device.installPlugin(); device.registerBoundServices()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        device.runUntil { main.mainActivityUi.mVideoView.videoPath != null }
        main.mainActivityUi.showPlayer()
        val m = main.mainActivityUi.mChannelListMenu
        println("DBG groups=${m.groups.size} adapter=${m.channelAdapter} lvAdapter=${m.listView?.adapter} lv=${m.listView} children=${(0 until m.childCount).map { m.getChildAt(it) }}")
        val lv = main.mainActivityUi.mChannelListMenu.listView!!
        println("DBG count=${lv.adapter?.count} focusableInt=${lv.focusable} ftm=${lv.isFocusableInTouchMode} focusable=${lv.isFocusable} touch=${lv.isInTouchMode} winfocus=${lv.hasWindowFocus()} shown=${lv.isShown} attached=${lv.isAttachedToWindow} w=${lv.width} parentFocus=${main.mainActivityUi.mChannelListMenu.descendantFocusability}")
        println("DBG req=${lv.requestFocus()} focus=${main.currentFocus} rootDF=${(main.window.decorView as android.view.ViewGroup).descendantFocusability}")
        var p = lv.parent
        while (p is android.view.ViewGroup) { println("DBG parent ${p.javaClass.simpleName} df=${p.descendantFocusability} vis=${p.visibility}"); p = p.parent }
    }
}
