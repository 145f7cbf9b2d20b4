/*
 * Parses the channel list response into groups and shares them with the menu and PreloadService.
 * It then picks the starting channel and passes a DelayedChannelTask to after with a 5000 ms
 * delay.
 */
package cc.beltavel.tv.base

import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.service.PreloadService
import com.task.timer.after
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class ChannelFetchCallback(
    val request: ChannelListRequest,
    private val result: Result<String, *>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The invoke argument is unused; the body comes from the Result given at construction, and
        // a null or empty body changes nothing.
        val (data, _) = result

        if (data == null || data.isEmpty()) {
            return
        }

        val dataType = object : TypeToken<MutableList<ChannelGroup>>() {}.type
        val menu = request.menu
        menu.groups = Gson().fromJson(data, dataType)
        PreloadService.groups = menu.groups
        menu.onGroupsChanged(menu.groups, menu.context)
        menu.listView!!.adapter = menu.channelAdapter

        menu.requestFocus()

        menu.selectInitialChannel(menu.groups)

        after(5000L, DelayedChannelTask(this))
    }
}
