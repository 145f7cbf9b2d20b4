package cc.beltavel.tv.activity

import com.github.kittinunf.fuel.a.u

class SplashHostFailureHandler(private val owner: SplashActivity) {
    /**
     * Whatever the failure, the host lookup is retried through fetchHostByIp.
     */
    fun handleFailure(it: u) {
        owner.fetchHostByIp()
    }
}
