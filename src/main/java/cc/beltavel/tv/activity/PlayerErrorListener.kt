/*
 * A player error callback for the main activity. It logs the error codes and, for URLs with one
 * fixed prefix, posts a PlayerRetryRunnable on the activity's handler after 2000 ms.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogUtils

import cc.beltavel.tv.utils.LogUtil
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerErrorListener(val activity: MainActivity) : tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener {
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        LogUtils.d(activity.tag, "error: $what, $extra")
        // CNTV streams get a retry if playback has not resumed after 2 s
        if (activity.pendingUrl.startsWith("http://cctvs.cntv.dnion.com")) {
            LogUtils.d(activity.tag, "error cntv")
            activity.handler.postDelayed(PlayerRetryRunnable(this), 2000)
        }
        // Every error is reported as handled, including those that get no retry.
        return true
    }

}
