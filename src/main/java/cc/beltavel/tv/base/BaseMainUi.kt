/*
 * Base for the main screen: subclasses build the layout in createContentView and must assign every
 * lateinit view there, since the other methods read them without checks. Keys go to the channel
 * list while it is visible, and otherwise open the signal source menu or extend the time it stays
 * open. One Handler keeps at most one pending hide for the banner and one for the signal menu,
 * because each scheduling call cancels the earlier task first.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.player.IjkVideoView
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.view.ChannelInfoLayout
import cc.beltavel.tv.view.SignalSourceMenuView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

abstract class BaseMainUi : AnkoComponent<MainActivity> {
    private val logTag = "BaseMainUi"
    private var context: Context? = null
    /**
     * Binds to the Looper of the thread that constructs this object and throws if that thread has
     * none, so the hide tasks run on that thread.
     */
    private val handler = Handler()
    private val hideBannerTask = ChannelBannerHider(this)
    private val hideSignalTask = SignalMenuHider(this)

    abstract fun createContentView(ui: AnkoContext<MainActivity>): View

    override fun createView(ui: AnkoContext<MainActivity>): View {
        context = ui.ctx
        return createContentView(ui)
    }

    protected lateinit var mBufferbar: View

    lateinit var mVideoView: IjkVideoView

    lateinit var mChannelInfoBanner: ChannelInfoLayout

    lateinit var mChannelListMenu: ChannelListMenu

    lateinit var mSignalSourceMenu: SignalSourceMenuView

    lateinit var mBannerPic: ImageView

    lateinit var mChannelLostPic: ImageView

    lateinit var mChannelNumTv: TextView

    /**
     * Returns true only when the key opened the signal menu. While the channel list is visible the
     * key is forwarded and the result of onKeyEvent is dropped. While the menu is already open,
     * the key only extends its hide timer.
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (isChannelListShowing()) {
            mChannelListMenu.onKeyEvent(keyCode, event)
        } else if (!isSignalMenuShowing()) {
            LogUtils.i(logTag, "SignalSourceMenu: right1")
            showSignalMenu()
            return true
        } else {
            LogUtils.i(logTag, "SignalSourceMenu: right2")
            scheduleSignalMenuHide()
        }

        return false
    }

    fun showChannelList() {
        mChannelListMenu.visibility = View.VISIBLE
        mChannelListMenu.requestFocusFromTouch()
    }

    /**
     * Also hides the banner; refreshSelection then moves the highlight back to the playing
     * channel.
     */
    fun hideChannelList() {
        mChannelListMenu.visibility = View.GONE
        mChannelInfoBanner.visibility = View.GONE
        mChannelListMenu.refreshSelection()
    }

    fun scheduleBannerHide() {
        handler.removeCallbacks(hideBannerTask)
        handler.postDelayed(hideBannerTask, 5 * 1000)
    }

    fun hideChannelBanner() {
        mChannelInfoBanner.visibility = View.GONE
    }

    fun showSignalMenu() {
        mSignalSourceMenu.visibility = View.VISIBLE
        mSignalSourceMenu.requestSignalFocus()
        handler.removeCallbacks(hideSignalTask)
        // Auto-hides after 10 s unless scheduleSignalMenuHide replaces this timer.
        handler.postDelayed(hideSignalTask, 10 * 1000)
    }

    fun hideSignalMenu() {
        mSignalSourceMenu.visibility = View.GONE
    }

    fun isSignalMenuShowing(): Boolean {
        return mSignalSourceMenu.visibility == View.VISIBLE
    }

    fun isChannelListShowing(): Boolean {
        return mChannelListMenu.visibility == View.VISIBLE
    }

    fun showBufferBar() {
        if (mBufferbar.visibility != View.VISIBLE) {
            mBufferbar.visibility = View.VISIBLE
        }
    }

    fun hideBufferBar() {
        if (mBufferbar.visibility == View.VISIBLE) {
            mBufferbar.visibility = View.GONE
        }
    }

    fun showChannelLost() {
        if (mChannelLostPic.visibility != View.VISIBLE) {
            mChannelLostPic.visibility = View.VISIBLE
        }
    }

    fun hideChannelLost() {
        if (mChannelLostPic.visibility == View.VISIBLE) {
            mChannelLostPic.visibility = View.GONE
        }
    }

    /**
     * Replaces any pending hide with a 60 s one, so each further key press while the menu is open
     * restarts a one-minute countdown.
     */
    fun scheduleSignalMenuHide() {
        handler.removeCallbacks(hideSignalTask)
        handler.postDelayed(hideSignalTask, 60 * 1000)
    }
}
