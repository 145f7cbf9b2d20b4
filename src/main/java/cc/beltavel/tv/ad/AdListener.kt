package cc.beltavel.tv.ad

/**
 * How a splash ad ends; SplashActivity goes on to the player on each outcome but being shown.
 */
interface AdListener {
    fun onAdShown()
    fun onAdFinished()
    fun onAdSkipped()
    fun onAdFailed()
    fun onAdClicked(adUrl: String?)
}
