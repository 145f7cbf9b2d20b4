/*
 * Hides the main screen's buffer bar once the player is prepared; PlayerInfoListener also shows
 * and hides this bar during buffering.
 */
package cc.beltavel.tv.activity

import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerPreparedListener(private val activity: MainActivity) : tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: IMediaPlayer?) {
        activity.mainActivityUi.hideBufferBar()
    }

}
