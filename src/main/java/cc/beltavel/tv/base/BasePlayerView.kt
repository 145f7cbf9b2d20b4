package cc.beltavel.tv.base

import android.view.View
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.model.Config

/**
 * The player screen: PlayerView builds the views of BaseMainUi and says what a channel change shows.
 */
abstract class BasePlayerView : BaseMainUi() {
    abstract fun onChannelChanged(channel: Channel?)
    abstract fun showPlayer()
    abstract fun playChannel(channel: Channel)
    abstract fun stopPlayer()
    abstract fun setSettingStoreValue(configs: List<Config>)

    /** A plain channel list replaces the groups: all channels in one group. */
    fun updateChannels(channels: List<Channel>) {
        mChannelListMenu.groups = mutableListOf(ChannelGroup("全部频道", channels))
        mChannelListMenu.onGroupsChanged(mChannelListMenu.groups, mChannelListMenu.context)
    }

    /** A new channel plays: its banner shows for a while. */
    fun onChannelSwitched(channel: Channel) {
        mChannelInfoBanner.showChannel(channel)
        mChannelInfoBanner.visibility = View.VISIBLE
        scheduleBannerHide()
    }
}
