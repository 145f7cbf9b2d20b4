/*
 * Wraps one IjkMediaPlayer at a time in a small state machine: currentState follows the player,
 * and targetState records what callers asked for. setVideoPath and toggleCodec go through
 * openVideo, which releases the old player and prepares a new one asynchronously; when preparation
 * ends, the prepared hook replays a start() asked for earlier. The surface callbacks attach the
 * display whenever player and surface both exist, in either order. onMeasure sizes the SurfaceView
 * inside the frame from the scale type and, once it is known, the video's own size.
 */
package cc.beltavel.tv.player

import android.content.Context
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import kotlin.math.roundToInt

/**
 * The player screen's video: a SurfaceView for the picture and an IjkMediaPlayer behind it.
 * Decoding (0 = hardware, 1 = software) and scale type (index into "16 : 9", "比例拉伸",
 * "全屏拉伸", "自适应 ", "4 : 3") come from the settings.
 */
class IjkVideoView(context: Context) : FrameLayout(context), SurfaceHolder.Callback {

    private val surfaceView = SurfaceView(context)
    private var surfaceHolder: SurfaceHolder? = null
    private var player: IjkMediaPlayer? = null
    private var currentState = STATE_IDLE
    /**
     * The state callers asked for; it outlives a reopen unless release is told to clear it.
     */
    private var targetState = STATE_IDLE

    private var userPreparedListener: IMediaPlayer.OnPreparedListener? = null
    private var userInfoListener: IMediaPlayer.OnInfoListener? = null
    private var userErrorListener: IMediaPlayer.OnErrorListener? = null
    private var userCompletionListener: IMediaPlayer.OnCompletionListener? = null

    /** The url last given to setVideoPath. */
    var videoPath: String? = null
        private set

    /** Decoding of the current player: 0 = hardware, 1 = software. */
    var decodeType = PreferenceStore.SettingStore.getSetting(AppConstants.videoDecodeTypeKey, 0)
        private set

    /** Scale type applied to the picture (index into the five types). */
    var scaleType = PreferenceStore.SettingStore.getSetting(AppConstants.settingScaleTypeKey, 0)
        private set

    val isPlaying: Boolean
        get() = isInPlaybackState() && player!!.isPlaying

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        surfaceView.holder.addCallback(this)
    }

    fun setVideoPath(url: String) {
        videoPath = url
        openVideo()
    }

    fun start() {
        // While the player is preparing, only targetState changes; the prepared listener then
        // calls start again and plays.
        if (isInPlaybackState()) {
            player!!.start()
            currentState = STATE_PLAYING
        }
        targetState = STATE_PLAYING
    }

    fun pause() {
        // A pause asked for while preparing is kept in targetState, so the prepared listener will
        // not start playback.
        if (isInPlaybackState() && player!!.isPlaying) {
            player!!.pause()
            currentState = STATE_PAUSED
        }
        targetState = STATE_PAUSED
    }

    /** Stops and releases the player; clearTargetState also forgets a pending start(). */
    fun stopPlay(clearTargetState: Boolean) {
        player?.stop()
        release(clearTargetState)
    }

    /** Re-reads the decoding setting and reopens the current url with it. */
    fun toggleCodec() {
        decodeType = PreferenceStore.SettingStore.getSetting(AppConstants.videoDecodeTypeKey, 0)
        // With no player the new value is only stored; openVideo reads the setting again itself.
        if (player != null) openVideo()
    }

    /** Re-reads the scale setting and lays the picture out with it. */
    fun toggleScaleType() {
        scaleType = PreferenceStore.SettingStore.getSetting(AppConstants.settingScaleTypeKey, 0)
        requestLayout()
        invalidate()
    }

    fun setOnPreparedListener(l: IMediaPlayer.OnPreparedListener?) { userPreparedListener = l }
    fun setOnInfoListener(l: IMediaPlayer.OnInfoListener?) { userInfoListener = l }
    fun setOnErrorListener(l: IMediaPlayer.OnErrorListener?) { userErrorListener = l }
    fun setOnCompletionListener(l: IMediaPlayer.OnCompletionListener?) { userCompletionListener = l }

    private fun openVideo() {
        val url = videoPath ?: return
        // release(false) keeps targetState, so a start asked for before the reopen still plays the
        // new url.
        release(false)
        decodeType = PreferenceStore.SettingStore.getSetting(AppConstants.videoDecodeTypeKey, 0)
        val mp = IjkMediaPlayer()
        // Hardware decoding is the mediacodec option: decodeType 0 sets it to 1, and any other
        // value sets it to 0.
        mp.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", if (decodeType == 0) 1L else 0L)
        mp.setOnPreparedListener(IMediaPlayer.OnPreparedListener { p ->
            currentState = STATE_PREPARED
            userPreparedListener?.onPrepared(p)
            if (targetState == STATE_PLAYING) start()
        })
        mp.setOnInfoListener(IMediaPlayer.OnInfoListener { p, what, extra ->
            userInfoListener?.onInfo(p, what, extra) ?: true
        })
        // An error marks both states, so start and pause do nothing until the next openVideo; with
        // no caller listener, true is returned.
        mp.setOnErrorListener(IMediaPlayer.OnErrorListener { p, what, extra ->
            currentState = STATE_ERROR
            targetState = STATE_ERROR
            userErrorListener?.onError(p, what, extra) ?: true
        })
        mp.setOnCompletionListener(IMediaPlayer.OnCompletionListener { p ->
            currentState = STATE_COMPLETED
            targetState = STATE_COMPLETED
            userCompletionListener?.onCompletion(p)
        })
        // If the surface is not created yet, surfaceCreated attaches it later.
        surfaceHolder?.let { mp.setDisplay(it) }
        mp.setDataSource(url)
        player = mp
        currentState = STATE_PREPARING
        mp.prepareAsync()
        // The new player's video size feeds pictureSize, so layout is asked for again.
        requestLayout()
    }

    private fun release(clearTargetState: Boolean) {
        player?.release()
        player = null
        currentState = STATE_IDLE
        if (clearTargetState) targetState = STATE_IDLE
    }

    private fun isInPlaybackState(): Boolean =
        player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = measuredWidth
        val h = measuredHeight
        if (w == 0 || h == 0) return
        val (pw, ph) = pictureSize(w, h)
        surfaceView.measure(MeasureSpec.makeMeasureSpec(pw, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY))
    }

    // The picture's size inside w x h; a video size of 0 (not known) fills the view
    private fun pictureSize(w: Int, h: Int): Pair<Int, Int> {
        val vw = player?.videoWidth ?: 0
        val vh = player?.videoHeight ?: 0
        val known = vw > 0 && vh > 0
        // Example: 16 : 9 in a 1920 x 1200 view gives a ratio of 1.78; 1920 is not wider than 1200
        // x 1.78 = 2133, so the picture is 1920 x 1080.
        val ratio = when (scaleType) {
            SCALE_16_9 -> 16f / 9f
            SCALE_4_3 -> 4f / 3f
            // Fit and wrap need the video's own ratio; until it is known they fill the view, as
            // index 2 and unknown indexes always do.
            SCALE_FIT, SCALE_WRAP -> if (known) vw.toFloat() / vh else return w to h
            else -> return w to h
        }
        // Wrap keeps a video that fits at its own size, e.g. 640 x 360 in 1920 x 1080; a larger
        // video is scaled by its ratio.
        if (scaleType == SCALE_WRAP && vw <= w && vh <= h) return vw to vh
        // Example for 4 : 3 in 1920 x 1080: 1920 > 1080 x 1.33 = 1440, so the height stays and the
        // picture is 1440 x 1080, centred by the frame's gravity.
        return if (w > h * ratio) (h * ratio).roundToInt() to h else w to (w / ratio).roundToInt()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        // A player made before the surface existed gets its display here.
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        player?.setDisplay(null)
    }

    companion object {
        private const val STATE_ERROR = -1
        private const val STATE_IDLE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_PREPARED = 2
        private const val STATE_PLAYING = 3
        private const val STATE_PAUSED = 4
        private const val STATE_COMPLETED = 5

        /**
         * Indexes into the scale setting; index 2 has no constant and fills the view.
         */
        private const val SCALE_16_9 = 0
        private const val SCALE_FIT = 1
        private const val SCALE_WRAP = 3
        private const val SCALE_4_3 = 4
    }
}
