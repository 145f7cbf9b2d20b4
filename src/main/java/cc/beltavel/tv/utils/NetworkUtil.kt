/*
 * Tells whether the device has a connected network: isConnected is false both when there is no
 * active network and when that network is not connected.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtil {
    companion object {
        val instance = NetworkUtil()
    }

    /**
     * True when the device has a connected network.
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
