package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Host
import cc.beltavel.tv.utils.LogUtil
import com.github.kittinunf.a.a_2
import com.github.kittinunf.fuel.a.u
import com.google.gson.Gson

class HostResponseParser(
        private val owner: SplashActivity,
        private val callback: a_2<String, u>) {
    /**
     * Any exception while parsing or applying the host skips the host step and continues the
     * launch.
     */
    fun onHostLoaded(it: String) {
        try {
            LogUtil.d(owner.TAG, "host: " + callback.a())
            val hostTypeToken = HostTypeToken()
            val type = hostTypeToken.type
            val host = Gson().fromJson<Host>(callback.a(), type)
            owner.applyHost(host)

        } catch (e: Exception) {
            owner.continueLaunch()
        }
    }
}
