/*
 * Restarts the activity's playback only if its video view is not playing when this runs.
 */
package cc.beltavel.tv.activity

class PlayerRetryRunnable(val owner: PlayerErrorListener) : Runnable {
    override fun run() {
        if (!owner.activity.mainActivityUi.mVideoView.isPlaying) owner.activity.restartPlayback()
    }

}
