package cc.beltavel.tv.activity

import com.github.kittinunf.a.a_2
import com.github.kittinunf.a.e
import com.github.kittinunf.fuel.a.am
import com.github.kittinunf.fuel.a.at
import com.github.kittinunf.fuel.a.u

class AdTypeRequestHandler(private val activity: SplashActivity) {
    fun requestAdType(request: am, response: at, result: a_2<String, u>) {
        // e.a and e.b get the same result; the parser also keeps the response.
        e.a(result, AdTypeResponseParser(activity, response, result)::parseAdType)
        e.b(result, AdTypeEventPoster(activity, result)::postAdMessage)
    }
}
