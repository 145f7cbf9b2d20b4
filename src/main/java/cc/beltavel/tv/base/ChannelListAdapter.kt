package cc.beltavel.tv.base

import android.content.Context
import android.widget.BaseAdapter
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup

/**
 * The channel list's rows are the channels of the group on show (selectedGroup, its title the
 * group's name). groupIndex and channelIndex place the playing channel; selectedChannel is the
 * highlighted row.
 */
/** base.ChannelListView's name for this adapter. */
typealias BaseChannelAdapter = ChannelListAdapter

abstract class ChannelListAdapter(val channelGroups: List<ChannelGroup>?, val context: Context) : BaseAdapter() {
    val groups: List<ChannelGroup>
        get() = channelGroups ?: emptyList()
    var groupIndex = 0
    var channelIndex = 0
    var selectedGroup = 0
    var selectedChannel = 0

    fun currentGroupIndex() = selectedGroup
    fun getCurrentIndex() = selectedGroup
    fun setCurrentIndex(index: Int) {
        selectedGroup = index
    }

    fun getItems() = groups
    fun getSelectedPosition() = channelIndex
    fun getTitle() = groups.getOrNull(selectedGroup)?.name

    override fun getCount() = groups.getOrNull(selectedGroup)?.channels?.size ?: 0
    override fun getItem(position: Int): Channel = groups[selectedGroup].channels[position]
    override fun getItemId(position: Int) = position.toLong()
}
