package cc.beltavel.tv.adapter

import cc.beltavel.tv.model.EpgInfo
import cc.beltavel.tv.utils.EpgListener

/**
 * Shows a row's current programme once its EPG arrives, unless the list shows another group by then.
 */
class EpgLoadCallback(private val adapter: ChannelListAdapter, private val groupIndex: Int,
                      private val viewHolder: ChannelListAdapter.ViewHolder) : EpgListener {
    override fun onEpgLoaded(epgInfo: EpgInfo) {
        if (adapter.currentGroupIndex() == groupIndex) {
            viewHolder.programTv?.text = epgInfo.live ?: "暂无节目信息"
        }
    }
}
