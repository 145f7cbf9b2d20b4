/*
 * Reacts to player info events on the main screen. When buffering starts, it shows the buffer bar
 * and schedules playNextRunnable after playNextDelay. When buffering ends, it hides the bar and
 * cancels that runnable. When the first frame renders, it cancels the runnable and records the
 * playing source as the channel's preload. Each of these cases also reports a play-state code to
 * PlayStateReporter.
 */
package cc.beltavel.tv.activity

import org.greenrobot.eventbus.EventBus
import cc.beltavel.tv.utils.LogUtils

import cc.beltavel.stats.PlayStateReporter
import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.utils.LogUtil
import cc.beltavel.tv.utils.PreloadStore
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerInfoListener(private val activity: MainActivity) : tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener {
    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        LogUtils.d(activity.tag, "setOnInfoListener: $what")
        when(what){
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                activity.mainActivityUi.showBufferBar()
                // Removing before posting restarts the countdown, so repeated buffering starts
                // leave one pending switch, timed from the latest start.
                activity.handler.removeCallbacks(activity.playNextRunnable)
                activity.handler.postDelayed(activity.playNextRunnable, activity.playNextDelay)
                PlayStateReporter.report(3)
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                activity.mainActivityUi.hideBufferBar()
                activity.mainActivityUi.hideChannelLost()
                activity.handler.removeCallbacks(activity.playNextRunnable)
                PlayStateReporter.report(4)
            }
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START-> {
                activity.handler.removeCallbacks(activity.playNextRunnable)
                activity.mainActivityUi.hideChannelLost()
                // The preload is recorded only when pendingUrl is non-empty; the saved position is
                // the channel's currentSourcePos.
                if (!activity.pendingUrl.isNullOrEmpty()){
                    activity.channel?.preloadUrl = activity.pendingUrl
                    // This requires channel to be non-null whenever pendingUrl is set; otherwise
                    // the !! throws.
                    activity.channel?.preloadPos = activity.channel!!.currentSourcePos
                    LogUtils.d(activity.tag, "playChannel: preload save: " +
                            activity.channel?.name + ", " + activity.channel?.preloadUrl)
                    // PreloadStore is keyed by the channel number as text and stores the url of
                    // the current entry in sources.
                    PreloadStore.save(activity.channel?.number.toString(),
                            activity.channel!!.sources[activity.channel!!.currentSourcePos].url)
                    // The event carries the channel adapter's groupIndex and channelIndex, with
                    // its other two arguments null; both adapter lookups require a non-null
                    // channelAdapter.
                    EventBus.getDefault().post(MessageEventPreload(
                            null,
                            activity.mainActivityUi.mChannelListMenu.channelAdapter!!.groupIndex,
                            activity.mainActivityUi.mChannelListMenu.channelAdapter!!.channelIndex,
                            null))
                }
                PlayStateReporter.report(2)
            }
        }

        // Every info event is reported as handled, including codes not matched above.
        return true
    }

}
