/*
 * Acts as the Fuel response callback for the splash ad-type request and routes the result by
 * outcome. A success goes to a new AdTypeResponseParser and a failure to a new AdTypeEventPoster,
 * each bound to the splash activity.
 */
package cc.beltavel.tv.activity

import com.github.kittinunf.result.Result
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.FuelError

/**
 * Implementing the three-argument function type lets an instance be passed directly as the
 * response handler; invoke only forwards to requestAdType.
 */
class AdTypeRequestHandler(private val activity: SplashActivity) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) = requestAdType(request, response, result)

    fun requestAdType(request: Request, response: Response, result: Result<String, FuelError>) {
        // success and failure get the same result; the parser also keeps the response.
        result.success(AdTypeResponseParser(activity, response, result)::parseAdType)
        // A Result is either success or failure, so for a given response only one of the two
        // helpers acts.
        result.failure(AdTypeEventPoster(activity, result)::postAdMessage)
    }
}
