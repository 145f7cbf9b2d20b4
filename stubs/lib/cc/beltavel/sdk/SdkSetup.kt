// Plain stand-in for the maker's SDK module (cc.beltavel.sdk), which is not available: setup only
// records that it ran.
package cc.beltavel.sdk

import android.content.Context

object SdkSetup {
    var isSetUp = false
        private set

    fun setup(context: Context, debug: Boolean) {
        isSetUp = true
    }
}
