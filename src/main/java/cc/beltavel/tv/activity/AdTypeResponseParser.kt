/*
 * Handles a successful splash ad-type response in three steps. It sets the app clock from the
 * server's Date header, then parses the body into a SplashAdType with Gson, then picks the next
 * splash step from the result. The parsed api_ad becomes the activity's adReady; when adReady is
 * true the store ad is initialised, otherwise the ad config is fetched.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogUtils

import cc.beltavel.tv.model.SplashAdType
import cc.beltavel.tv.utils.LogUtil
import cc.beltavel.tv.utils.TimeUtil
import com.github.kittinunf.result.Result
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.FuelError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class AdTypeResponseParser(
        private val owner: SplashActivity,
        private val response: Response,
        private val callback: Result<String, FuelError>) {
    fun parseAdType(it: String) {
        // Any exception while reading the header or setting the time is only logged, so the ad
        // step below still runs.
        try {
            val respHeaders = response.headers
            val date = respHeaders["Date"]
            TimeUtil.setTime(date?.firstOrNull())
        } catch (e: Exception) {
            LogUtil.e(owner.TAG, "setTime exception: $e")
        }
        LogUtils.d(owner.TAG, "splashAdType: " + callback.get())
        val adTypeToken = AdTypeToken()
        val type = adTypeToken.type
        var splashAdType: SplashAdType? = null
        // Only IllegalAccessException and JsonSyntaxException are caught here; on either one,
        // splashAdType stays null.
        try {
            splashAdType = Gson().fromJson<SplashAdType>(callback.get(), type)
        } catch (e: IllegalAccessException) {
            LogUtil.e(owner.TAG, "requestAdType exception1: $e")
        } catch (e: JsonSyntaxException) {
            LogUtil.e(owner.TAG, "requestAdType exception2: $e")
        }

        // With nothing parsed, adReady keeps the value the activity already held, and that value
        // picks the branch below.
        splashAdType?.let { owner.adReady = it.api_ad }

        if (owner.adReady) {
            owner.initStoreAd()
        } else {
            owner.fetchAdConfig()
        }
    }
}
