package cc.beltavel.tv.model

/**
 * An entry of the server's ad list: OPEN_APP_AD, DEFAULT_CHANNEL, REWARD_APP_AD or CLOSE_APP_AD.
 */
data class AppAd(var type: String? = null, val picture: Picture = Picture(), var dest_channel: Channel? = null)

data class SplashAdType(var api_ad: Boolean = false)

data class Host(var base_url: String? = null, var ws_url: String? = null)

data class Config(var key: String? = null, var value: String? = null, var note: String? = null)

data class Version(var version: String? = null, var description: String? = null, var download_uri: String? = null)

/**
 * The version check's answer: latest_version is null when the installed version is current.
 */
data class ForceVersoin(var latest_version: Version? = null, var force: Int = 0)
