package cc.beltavel.tv.activity

import com.github.kittinunf.a.a_2
import com.github.kittinunf.fuel.a.am
import com.github.kittinunf.fuel.a.at
import com.github.kittinunf.fuel.a.u

class HostRequestHandler2(private val activity: SplashActivity) {
    fun requestHost(request: am, response: at,
                    result: a_2<String, u>) {
        // A new HostResponseParser holding this same result is built for each response.
        com.github.kittinunf.a.e.a(result, HostResponseParser(activity, result)::onHostLoaded)
    }
}
