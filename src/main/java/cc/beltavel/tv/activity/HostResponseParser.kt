/*
 * Parses a successful host-lookup body into a Host with Gson and hands it to the activity's
 * saveHost.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogUtils

import cc.beltavel.tv.model.Host
import cc.beltavel.tv.utils.LogUtil
import com.github.kittinunf.result.Result
import com.github.kittinunf.fuel.core.FuelError
import com.google.gson.Gson

class HostResponseParser(
        private val owner: SplashActivity,
        private val callback: Result<String, FuelError>) {
    fun onHostLoaded(it: String) {
        // Any exception from reading, parsing or saving leads to continueLaunch, the same step
        // HostRequestHandler takes when the request fails.
        try {
            LogUtils.d(owner.TAG, "host: " + callback.get())
            val hostTypeToken = HostTypeToken()
            val type = hostTypeToken.type
            val host = Gson().fromJson<Host>(callback.get(), type)
            owner.saveHost(host)

        } catch (e: Exception) {
            owner.continueLaunch()
        }
    }
}
