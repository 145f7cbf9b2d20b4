/*
 * Builds the main player screen as one full-screen FrameLayout of stacked layers and fills in
 * BasePlayerView's callbacks. Later children draw over earlier ones. The stack runs from the video
 * view at the bottom, through the banner, the channel-lost picture and the menus, to the buffering
 * indicator and channel number on top. Each view is stored in an inherited field, and most start
 * GONE. The callbacks pass channel and stop events to the signal-source menu, reveal the channel
 * list and copy one config value into the settings store.
 */
package cc.beltavel.tv.view

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import cc.beltavel.tv.ImageLoader
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.base.BasePlayerView
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.Config
import cc.beltavel.tv.player.IjkVideoView
import cc.beltavel.tv.sanzhibo.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class PlayerView : BasePlayerView() {

    /**
     * Every lparams call here produces FrameLayout params, so gravity and margins place each
     * overlay within the frame.
     */
    override fun createContentView(ui: AnkoContext<MainActivity>): View {
        return with(ui) {
            frameLayout {
                lparams(matchParent, matchParent)
                backgroundColor = ContextCompat.getColor(context, R.color.white_1)

                mVideoView = ankoView({ IjkVideoView(it) }, theme = 0) {
                    backgroundColor = Color.BLACK
                    // Not focusable in either mode, so D-pad focus lands on the menus above the
                    // video rather than on the video surface.
                    isFocusable = false
                    isFocusableInTouchMode = false
                }.lparams(matchParent, matchParent) {
                    gravity = Gravity.CENTER
                }

                // With wrap_content height and FIT_XY, the picture stretches to full width at its
                // own height along the bottom edge.
                mBannerPic = imageView {
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.BOTTOM
                }

                mChannelLostPic = imageView {
                    visibility = View.GONE
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageResource(R.drawable.channel_lost)
                }.lparams(matchParent, matchParent)

                mChannelListMenu = ankoView({ ChannelListView(it) }, theme = 0) {
                    visibility = View.GONE
                    // Anko's opaque ORs in an 0xFF alpha byte, so the 0x4C alpha written here is
                    // overridden and the colour ends up 0xFF000622.
                    backgroundColor = 0x4C000622.opaque
                }.lparams(App.dimensionPixelSize(R.dimen._510), matchParent)

                mChannelInfoBanner = ankoView({ ChannelInfoLayout(it) }, theme = 0) {
                    visibility = View.GONE
                }.lparams(width = App.dimensionPixelSize(R.dimen._490), height = App.dimensionPixelSize(R.dimen._236)) {
                    setMargins(0, App.dimensionPixelSize(R.dimen._60), App.dimensionPixelSize(R.dimen._90), 0)
                    // mChannelNumTv, added later, is also anchored top-right, so it draws over
                    // this banner wherever the two overlap.
                    gravity = Gravity.TOP or Gravity.RIGHT
                }

                mSignalSourceMenu = ankoView({ SignalSourceMenuView(it) }, theme = 0) {
                    visibility = View.GONE
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }

                // layout params are set before the view is added to the frame
                mBufferbar = ankoView({ AppCompatImageView(it) }, theme = 0) {
                    lparams(width = App.dimensionPixelSize(R.dimen._100), height = App.dimensionPixelSize(R.dimen._100)) {
                        gravity = Gravity.BOTTOM or Gravity.RIGHT
                        rightMargin = App.dimensionPixelSize(R.dimen._150)
                        bottomMargin = App.dimensionPixelSize(R.dimen._50)
                    }
                }
                // No visibility is set on the indicator, so it shows from the start; the cast
                // needs mBufferbar to be the AppCompatImageView just built.
                ImageLoader.with(context).load(R.drawable.loading).into(mBufferbar as AppCompatImageView)

                mChannelNumTv = textView {
                    visibility = View.GONE
                    setBackgroundColor(0xB3000000.toInt())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dimension(R.dimen._100))
                    setPadding(App.dimensionPixelSize(R.dimen._50), App.dimensionPixelSize(R.dimen._20), App.dimensionPixelSize(R.dimen._50), App.dimensionPixelSize(R.dimen._20))
                    textColor = 0xFCC35E.opaque
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.TOP or Gravity.RIGHT
                    setMargins(0, App.dimensionPixelSize(R.dimen._50), App.dimensionPixelSize(R.dimen._50), App.dimensionPixelSize(R.dimen._50))
                }

            }
        }
    }

    override fun onChannelChanged(channel: Channel?) {

    }

    //频道列表
    override fun showPlayer() {
        mChannelListMenu.apply {
            visibility = View.VISIBLE
            // requestFocusFromTouch leaves touch mode if needed and then asks for focus, so the
            // list takes D-pad input as soon as it appears.
            requestFocusFromTouch()
        }
    }

    override fun playChannel(channel: Channel) {
        mSignalSourceMenu.setChannel(channel)
    }

    override fun stopPlayer() {
        mSignalSourceMenu.refreshSignalText()
    }

    override fun setSettingStoreValue(configs: List<Config>) {
        // Only the entry keyed exitQrRewardBgKey is stored, under that same key. With duplicate
        // entries the last one wins, and a list without that key leaves the stored value as it
        // was.
        configs.forEach { (configKey, configValue, configNote) ->
            if (configKey == AppConstants.accessor.exitQrRewardBgKey) {
                PreferenceStore.SettingStore.putString(AppConstants.accessor.exitQrRewardBgKey, configValue)
            }
        }
    }

}
