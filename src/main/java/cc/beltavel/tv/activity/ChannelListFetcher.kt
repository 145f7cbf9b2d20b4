/*
 * Fuel response handler that passes successful results to a ChannelListCallback, which parses and
 * shows the channels; a failed result runs nothing.
 */
package cc.beltavel.tv.activity

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.success

internal class ChannelListFetcher(val activity: MainActivity): (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success(ChannelListCallback(this, result))
    }
}
