/*
 * Applies a resolved URL. It sets the URL on the video view, starts the player and refreshes the
 * banner. It then records the current channel, group and source in App, reports the play, and
 * notifies the UI that the channel switched.
 */
package cc.beltavel.tv.activity

import cc.beltavel.stats.PlayCounter
import cc.beltavel.stats.PlayReporter
import cc.beltavel.tv.app.App

internal class PlayUrlRunnable(private val activity: MainActivity, private val url: String) : Runnable {
    override fun run() {
        activity.mainActivityUi.mVideoView.setVideoPath(url)
        activity.startPlayer()
        activity.updateBanner()

        // Expects the channel, its name and the current source URL to be non-null. A null here
        // throws before any reporting.
        App.currentChannelName = activity.channel!!.name!!
        App.currentChannelIndex = activity.channel!!.number
        // The group name comes from the menu's group list at the adapter's groupIndex, not from
        // the channel itself.
        App.currentGroupName = activity.mainActivityUi.mChannelListMenu.groups[activity.mainActivityUi.mChannelListMenu.channelAdapter!!.groupIndex].name
        App.currentSourceUrl = activity.channel!!.sources[activity.channel!!.currentSourcePos].url!!

        //统计 用户点播
        if (activity.channel!!.currentSourcePos >= 0 && activity.channel!!.currentSourcePos < activity.channel!!.sources.size) {
            PlayReporter.report(App.deviceToken, App.currentChannelName, activity.channel!!.sources[activity.channel!!.currentSourcePos].url)
            PlayCounter.increase(1)
        }

        activity.mainActivityUi.onChannelSwitched(activity.channel!!)
    }
}
