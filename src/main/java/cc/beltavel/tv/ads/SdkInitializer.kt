package cc.beltavel.tv.ads

import android.content.Context

/**
 * Starts the ad SDK of the channel that the app is built for.
 */
abstract class SdkInitializer {
    abstract fun initSdk(context: Context)
}
