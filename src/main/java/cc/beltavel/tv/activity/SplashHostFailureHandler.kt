/*
 * A failure callback for the splash host request that ignores the FuelError and tries the host
 * lookup again through fetchHostByIp.
 */
package cc.beltavel.tv.activity

import com.github.kittinunf.fuel.core.FuelError

class SplashHostFailureHandler(private val owner: SplashActivity) : (FuelError) -> Unit {
    override fun invoke(it: FuelError) = handleFailure(it)

    fun handleFailure(it: FuelError) {
        owner.fetchHostByIp()
    }
}
