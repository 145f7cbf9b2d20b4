package cc.beltavel.tv.base

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.success

/**
 * The channel groups' answer: a success goes to ChannelFetchCallback.
 */
internal class ChannelListRequest(val menu: ChannelListMenu) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success(ChannelFetchCallback(this, result))
    }
}

/**
 * Five seconds after the groups arrive, the list is set back on the playing channel.
 */
internal class DelayedChannelTask(private val callback: ChannelFetchCallback) : () -> Unit {
    override fun invoke() {
        callback.request.menu.refreshSelection()
    }
}
