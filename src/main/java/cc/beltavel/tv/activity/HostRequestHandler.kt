/*
 * Acts as the Fuel response callback for the splash host lookup. A successful body goes to a new
 * HostResponseParser, which saves the host; a failed request makes the activity continue
 * launching.
 */
package cc.beltavel.tv.activity

import com.github.kittinunf.result.Result
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.FuelError

/**
 * Implementing the three-argument function type lets an instance serve directly as the response
 * handler; invoke only forwards to requestHost.
 */
class HostRequestHandler(private val activity: SplashActivity) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) = requestHost(request, response, result)

    fun requestHost(request: Request, response: Response,
                    result: Result<String, FuelError>) {
        result.success(HostResponseParser(activity, result)::onHostLoaded)
        // With no host either, the host step is skipped as when its answer can't be applied.
        result.failure { activity.continueLaunch() }
    }
}
