package cc.beltavel.tv.app

import android.provider.Settings

/**
 * Robolectric's stand-in for App: first gives the device the ANDROID_ID that a real box has.
 */
class TestApp : App() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "box-0001")
        super.onCreate()
    }
}
