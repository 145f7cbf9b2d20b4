package cc.beltavel.tv.activity

import cc.beltavel.tv.model.SplashAdType
import cc.beltavel.tv.utils.LogUtil
import cc.beltavel.tv.utils.TimeUtil
import com.github.kittinunf.a.a_2
import com.github.kittinunf.fuel.a.at
import com.github.kittinunf.fuel.a.u
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class AdTypeResponseParser(
        private val owner: SplashActivity,
        private val response: at,
        private val callback: a_2<String, u>) {
    fun parseAdType(it: String) {
        try {
            // A missing or bad Date header is only logged, and parsing the ad type still runs.
            val respHeaders = response.d()
            val date = respHeaders["Date"]
            // Only the first Date header value is used.
            TimeUtil.setTime(date?.get(0))
        } catch (e: Exception) {
            LogUtil.e(owner.TAG, "setTime exception: $e")
        }
        LogUtil.d(owner.TAG, "splashAdType: " + callback.a())
        val adTypeToken = AdTypeToken()
        val type = adTypeToken.type
        var splashAdType: SplashAdType? = null
        try {
            splashAdType = Gson().fromJson<SplashAdType>(callback.a(), type)
        } catch (e: IllegalAccessException) {
            LogUtil.e(owner.TAG, "requestAdType exception1: $e")
        } catch (e: JsonSyntaxException) {
            LogUtil.e(owner.TAG, "requestAdType exception2: $e")
        }

        // On a parse error splashAdType stays null, so adReady keeps its earlier value.
        splashAdType?.let { owner.setAdReady(it.api_ad) }

        // adReady picks the store ad; otherwise the ad list is fetched.
        if (owner.adReady) {
            owner.initStoreAd()
        } else {
            owner.fetchAdList()
        }
    }
}
