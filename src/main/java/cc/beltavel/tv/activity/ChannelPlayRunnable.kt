/*
 * Starts playback of the activity's current channel. It first arms the play-next timeout,
 * refreshes the web source and posts a preload-break event, then picks a URL. A preloaded URL is
 * reused when it was made for the current source index. A source whose URL contains "html" is
 * resolved on executorWebService, and any other source is converted and played directly. A channel
 * without sources makes the UI thread switch signal source.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEventPreloadBreak
import cc.beltavel.tv.utils.SourceUtil
import org.greenrobot.eventbus.EventBus

@Suppress("SENSELESS_COMPARISON")
internal class ChannelPlayRunnable(val activity: MainActivity) : Runnable {

    override fun run() {
        // Scheduled with whatever playNextDelay the previous run left; the html branch reschedules
        // it with its own delay.
        activity.schedulePlayNext()

        activity.iWebSource?.refresh()
        EventBus.getDefault().post(MessageEventPreloadBreak(false))


        // A null channel, null sources or an empty source list all end here, with
        // changeSignalSource run on the UI thread.
        if (activity.channel == null || activity.channel!!.sources == null || activity.channel!!.sources!!.isEmpty()) {
            activity.runOnUiThread(NoSourceRunnable(this))
            return
        }

        // The preload counts only when it was made for the same source index, for example
        // preloadPos 2 with currentSourcePos 2; otherwise the source is fetched again.
        if (!activity.channel!!.preloadUrl.isNullOrEmpty() && activity.channel!!.preloadPos == activity.channel!!.currentSourcePos) {
            activity.pendingUrl = activity.channel?.preloadUrl!!
            activity.playUrl(activity.pendingUrl)
        } else {
            // The branch below is chosen on the URL returned by SourceUtil.getUrl, not on the raw
            // source URL.
            val sourceStr = SourceUtil.getUrl(activity.channel!!.sources[activity.channel!!.currentSourcePos].url)
            if (sourceStr.contains("html")) {
                //css 选择器超时时间 15秒
                activity.playNextDelay = 15000
                // Counted from now with the page's longer delay, so the page's own timeout comes first.
                activity.schedulePlayNext()
                activity.executorWebService.execute(WebSourceResolveRunnable(this, sourceStr))
            } else {
                //不加载css选择器，不需要超时时间，正常10秒，发现源无法恢复播放时间
                activity.playNextDelay = 10000
                activity.pendingUrl = SourceUtil.getPlayUrl(sourceStr)
                activity.playUrl(activity.pendingUrl)
            }
        }
    }
}
