package cc.beltavel.tv.app

import android.content.Context
import cc.beltavel.tv.utils.DeviceInfo

/**
 * The app's own start-up: the device token that the play reports carry.
 */
object AppInitializer {
    fun init(context: Context) {
        App.deviceToken = DeviceInfo.getDeviceId(context)
    }
}
