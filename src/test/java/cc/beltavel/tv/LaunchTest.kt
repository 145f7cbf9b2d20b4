package cc.beltavel.tv

import cc.beltavel.sdk.SdkSetup
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.app.App
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class LaunchTest : AppTestBase() {
    @Test
    fun appStartsAndSplashShowsLoading() {
        assertTrue(App.appContext is App)
        assertTrue(SdkSetup.isSetUp && UMConfigure.isInitialized())
        assertEquals(App.deviceToken, cc.beltavel.tv.utils.DeviceInfo.getDeviceId(App.appContext))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(texts(splash.window.decorView).contains("正在加载......"))
    }
}
