/*
 * Restarts playback when the player reports completion, so a stream that ends plays again in a
 * loop.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogUtils
import tv.danmaku.ijk.media.player.IMediaPlayer

internal class PlayerCompletionListener(val activity: MainActivity) : IMediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: IMediaPlayer?) {
        //循环播放
        LogUtils.log(activity.tag, "mainActivityUi.mVideoView.setOnCompletionListener")
        activity.restartPlayback()
    }
}
