/*
 * Parses a successful Fuel response body as a JSON array of Channel objects and passes the list to
 * the activity's UI through updateChannels.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Channel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class ChannelListCallback(private val owner: ChannelListFetcher, private val result: Result<String, FuelError>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Reads the body from the stored result rather than the lambda argument, and a null or
        // empty body leaves the channel list unchanged.
        if (result.component1().isNullOrEmpty()) return
        val type = object : TypeToken<List<Channel>>() {
        }.type
        val channels: List<Channel> = Gson().fromJson(result.component1(), type)

        owner.activity.mainActivityUi.updateChannels(channels)
    }
}
