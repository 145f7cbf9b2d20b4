/*
 * Side list of channel groups that loads its data from the server and drives playback. setupView
 * must run first: it captures the hosting MainActivity, lets the subclass build listView and
 * channelAdapter in createViews, and starts the HTTP request whose callback fills groups and calls
 * selectInitialChannel. After that, previous and next move within the current group, number entry
 * jumps by channel number, and every path ends in playChannel. The adapter keeps two positions:
 * groupIndex and channelIndex for what plays, and selectedGroup and selectedChannel for the
 * highlight, which refreshSelection syncs.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.ListView
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.DeviceInfo
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.utils.MetaDataReader
import com.github.kittinunf.fuel.httpGet
import org.jetbrains.anko._LinearLayout

abstract class ChannelListMenu(context: Context) : _LinearLayout(context) {
    var listView: ListView? = null
    var channelAdapter: ChannelListAdapter? = null

    protected val logTag: String = "ChannelListMenu"
    private var activity: MainActivity? = null
    var groups = mutableListOf<ChannelGroup>()
    private var currentChannel: Channel? = null

    fun setupView() {
        // The view must be created with a MainActivity context, or this cast throws
        // ClassCastException.
        activity = context as MainActivity
        orientation = LinearLayout.VERTICAL

        createViews()

        // setup list view
        listView!!.adapter = channelAdapter

        // fetch data from server
        val url = "${AppConstants.accessor.baseUrl}${AppConstants.accessor.channelPath}"
        fetchChannels(url)
    }

    /**
     * Builds url?app=<UMENG_CHANNEL meta-data> and appends &device_id=<id> only when an id is
     * available; ChannelListRequest receives the string response.
     */
    private fun fetchChannels(url: String) {
        val deviceId = DeviceInfo.getDeviceId(App.appContext)
        val channel = MetaDataReader().getMetaData(App.appContext, "UMENG_CHANNEL")
        var urlChannel = "$url?app=$channel"

        if (!deviceId.isNullOrEmpty()) {
            urlChannel = "$urlChannel&device_id=$deviceId"
        }

        urlChannel.httpGet().responseString(ChannelListRequest(this))
    }

    /**
     * Called when a channel is changed
     */
    abstract fun onChannelSelected(index: Int)

    /**
     * Called when groups list changed
     */
    abstract fun onGroupsChanged(groups: List<ChannelGroup>, context: Context)

    /**
     * Called when key is pressed
     */
    abstract fun onKeyEvent(keyCode: Int, event: KeyEvent?): Boolean

    abstract fun createViews()

    /**
     * Reads three stored channel numbers, where -1 means unset, and uses the first one that is
     * set, in the order below. Example: splash -1, default 12, last 5 gives 12. The first channel
     * with that number, in group order, becomes both the playing and the highlighted position. If
     * no stored number is set or none matches, the first channel of the first group plays if it
     * exists; otherwise nothing plays.
     */
    internal fun selectInitialChannel(groups: MutableList<ChannelGroup>) {
        val splashChannelKey = AppConstants.accessor.splashAdNumberKey
        val openChannelKey = AppConstants.accessor.openChannelNumberKey
        val lastChannelNumberKey = AppConstants.accessor.lastChannelNumberKey

        val splashChannelNum = PreferenceStore.SettingStore.getInt(splashChannelKey, -1)
        val defaultChannelNum = PreferenceStore.SettingStore.getInt(openChannelKey, -1)
        val lastExitChannelNum = PreferenceStore.SettingStore.getInt(lastChannelNumberKey, -1)

        // Priority: splash channel, then default channel, then last exited channel
        val channelNum = if (splashChannelNum != -1) {
            LogUtils.i(logTag, "splashChannelNum---" + splashChannelNum)
            splashChannelNum
        } else if (defaultChannelNum != -1) {
            LogUtils.i(logTag, "defaultChannelNum---" + defaultChannelNum)
            defaultChannelNum
        } else if (lastExitChannelNum != -1) {
            LogUtils.i(logTag, "lastExitChannelNum---" + lastExitChannelNum)
            lastExitChannelNum
        } else {
            -1
        }

        var isHaveChannel = false
        if (channelNum != -1) {
            Loop@ for (group in groups) {
                val channels = group.channels
                for (channel in channels) {
                    if (channel.number == channelNum) {
                        channelAdapter!!.run {
                            this.groupIndex = groups.indexOf(group)
                            this.channelIndex = channels.indexOf(channel)
                            selectedGroup = this.groupIndex
                            selectedChannel = this.channelIndex
                        }

                        listView?.setSelection(channelAdapter!!.channelIndex)
                        channelAdapter?.notifyDataSetChanged()
                        // onChannelSelected receives the group index, not the channel index.
                        onChannelSelected(channelAdapter!!.groupIndex)
                        playChannel(channel)
                        isHaveChannel = true
                        break@Loop
                    }
                }
            }
        }

        if (!isHaveChannel || (splashChannelNum == -1 && defaultChannelNum == -1 && lastExitChannelNum == -1)) {
            LogUtils.i(logTag, "!isHaveChannel")
            if (groups.isNotEmpty() && groups[0].channels.isNotEmpty()) {
                playChannel(groups[0].channels[0])
            }
        }
    }

    /**
     * Records the channel even if playback fails. Exceptions from setChannel are caught and
     * dropped, and nothing plays while activity is still null before setupView.
     */
    fun playChannel(channel: Channel) {
        currentChannel = channel

        try {
            activity?.setChannel(channel)
        } catch (e: Exception) {
            e.localizedMessage
        }
    }

    /**
     * Steps back within the current group only, wrapping to the end. Example: with 5 channels,
     * index 0 goes to 4 and index 3 goes to 2. Groups with one channel or none are left alone.
     * Only the playing position changes; the highlighted group and channel are not updated here.
     */
    fun previousChannel() {
        val groupIndex = channelAdapter!!.groupIndex
        val channelIndex = channelAdapter!!.channelIndex
        val channelSize = channelAdapter!!.groups[groupIndex].channels.size

        if (channelSize <= 1) return
        if (channelIndex > 0 && channelIndex < channelSize) {
            channelAdapter!!.channelIndex = channelIndex - 1
            listView?.setSelection(channelAdapter!!.channelIndex)

            val channels = channelAdapter!!.groups[groupIndex].channels
            playChannel(channels[channelAdapter!!.channelIndex])
            return
        }

        channelAdapter!!.channelIndex = channelSize - 1
        listView?.setSelection(channelAdapter!!.channelIndex)

        val channels = channelAdapter!!.groups[groupIndex].channels
        playChannel(channels[channelSize - 1])
    }

    /**
     * Mirrors previousChannel: with 5 channels, index 4 wraps to 0, index 2 goes to 3, and a
     * negative index also restarts at 0.
     */
    fun nextChannel() {
        val groupIndex = channelAdapter!!.groupIndex
        val channelIndex = channelAdapter!!.channelIndex
        val channelSize = channelAdapter!!.groups[groupIndex].channels.size

        if (channelSize <= 1) return
        if (channelIndex != channelSize - 1 && channelIndex >= 0) {
            if (channelIndex < channelSize - 1) {
                channelAdapter!!.channelIndex += 1
                listView?.setSelection(channelAdapter!!.channelIndex)

                val channels = channelAdapter!!.groups[groupIndex].channels
                playChannel(channels[channelAdapter!!.channelIndex])
            }
            return
        }

        channelAdapter!!.channelIndex = 0
        listView?.setSelection(channelAdapter!!.channelIndex)

        val channels = channelAdapter!!.groups[groupIndex].channels
        playChannel(channels[0])
    }

    /**
     * Accepts the digits typed so far. Text that does not parse as an Int, such as a number that
     * overflows, is logged and ignored.
     */
    fun handleChannelNum(channelNum: java.lang.StringBuilder) {
        if (channelNum.isEmpty()) return
        try {
            val number = channelNum.toString().toInt()
            selectChannelByNumber(number)
        } catch (e: Exception) {
            LogUtils.e(logTag, "handleChannelNum() " + e.message)
        }
    }

    /**
     * Searches every group without stopping at the first match, so with duplicate numbers each
     * match is played in turn and the last one stays selected. A number with no match changes
     * nothing.
     */
    private fun selectChannelByNumber(number: Int) {
        if (number == -1) return
        for (group in groups) {
            for (channel in group.channels) {
                if (number == channel.number) {
                    currentChannel = channel
                    channelAdapter!!.groupIndex = groups.indexOf(group)

                    channelAdapter?.notifyDataSetChanged()
                    onChannelSelected(groups.indexOf(group))
                    channelAdapter!!.channelIndex = group.channels.indexOf(channel)
                    // Played once the position is set: hiding the list copies it into the highlight.
                    playChannel(channel)

                    listView?.setSelection(channelAdapter!!.channelIndex)
                }
            }
        }
    }

    /**
     * Copies the playing position into the highlight, scrolls the list to it and reports the group
     * through onChannelSelected.
     */
    fun refreshSelection() {
        channelAdapter?.let {
            it.selectedGroup = it.groupIndex
            it.selectedChannel = it.channelIndex
            it.notifyDataSetChanged()
            listView?.setSelection(it.channelIndex)
            onChannelSelected(it.groupIndex)
        }
    }

    /**
     * Used when a channel is picked from the list: the highlighted group becomes the playing
     * group, and index becomes the playing channel.
     */
    fun selectAndPlay(channel: Channel, index: Int) {
        channelAdapter!!.channelIndex = index
        channelAdapter!!.groupIndex = channelAdapter!!.selectedGroup

        listView?.setSelection(channelAdapter!!.channelIndex)
        playChannel(channel)
    }
}
