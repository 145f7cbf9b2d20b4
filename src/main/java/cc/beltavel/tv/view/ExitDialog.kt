/*
 * Builds the exit dialog's views with Anko and stores them in fields inherited from
 * BaseExitDialog. A picture slot of size _700 × _600 comes first. In it, exitImg shows
 * default_exit, while rewardLayout starts GONE and holds the QR code image and a hidden
 * reward-claimed message. Below the slot, a column holds the two focusable buttons, "keep
 * watching" and "exit live", above a translucent panel with the version label.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cc.beltavel.tv.app.App
import cc.beltavel.tv.base.BaseExitDialog
import cc.beltavel.tv.sanzhibo.R
import cc.beltavel.tv.utils.VersionUtil
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 退出页面
 */
class ExitDialog(context: Context) : BaseExitDialog(context) {

    override fun bindViews() {
        exitLayout = verticalLayout {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.LEFT
            exitImg = ankoView({ AppCompatImageView(it) }, theme = 0) {
                scaleType = ImageView.ScaleType.FIT_XY
                // Translucent black (alpha 0xB3), seen through any transparent pixels of the
                // picture.
                backgroundColor = 0xB3000000.toInt()
                imageResource = R.drawable.default_exit
            }.lparams(width = App.dimensionPixelSize(R.dimen._700), height = App.dimensionPixelSize(R.dimen._600))
            // Same size as exitImg, so swapping the two keeps the buttons below in place; while
            // GONE it takes no space.
            rewardLayout = verticalLayout {
                visibility = View.GONE
                backgroundResource = R.drawable.default_exit
                gravity = Gravity.CENTER_HORIZONTAL
                orientation = LinearLayout.VERTICAL
                // Padding is set on the top only, so the _230 square QR code starts _155 down, and
                // CENTER_HORIZONTAL centres it across the width.
                setPadding(0, App.dimensionPixelSize(R.dimen._155), 0, 0)
                qrCodeImg = ankoView({ AppCompatImageView(it) }, theme = 0) {
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(width = App.dimensionPixelSize(R.dimen._230), height = App.dimensionPixelSize(R.dimen._230))
                // Shown once the reward for the scanned code arrives, on the EXIT_QR_REWARD_BG picture.
                rewardSuccessLayout = ankoView({ RelativeLayout(it) }, theme = 0) {
                    visibility = View.GONE
                    // CENTER_IN_PARENT keeps the message centred in whatever space the
                    // RelativeLayout gets below the QR code.
                    addView(TextView(context).apply {
                        text = "奖励领取成功"
                        // COMPLEX_UNIT_PX applies App.dimension's value as raw pixels, so the
                        // system font scale does not enlarge it; every label here uses this unit.
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dimension(R.dimen._36))
                        textColor = 0xFFFFFF.opaque
                    }, RelativeLayout.LayoutParams(wrapContent, wrapContent).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = App.dimensionPixelSize(R.dimen._700), height = App.dimensionPixelSize(R.dimen._600))
            // Same _700 width as the slot; its match_parent height in the vertical root gives it
            // the space left under the slot.
            verticalLayout {
                orientation = LinearLayout.VERTICAL
                // menuTv and exitTv are the only views marked focusable here, so D-pad focus moves
                // between just these two.
                menuTv = ankoView({ TextView(it) }, theme = 0) {
                    gravity = Gravity.CENTER
                    text = "再看一会"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dimension(R.dimen._36))
                    textColor = 0xFFFFFF.opaque
                    backgroundResource = R.drawable.selector_exit_tv_bg
                    isFocusable = true
                }.lparams(width = matchParent, height = App.dimensionPixelSize(R.dimen._100))
                exitTv = ankoView({ TextView(it) }, theme = 0) {
                    gravity = Gravity.CENTER
                    text = "退出直播"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dimension(R.dimen._36))
                    textColor = 0xFFFFFF.opaque
                    backgroundResource = R.drawable.selector_exit_tv_bg
                    isFocusable = true
                }.lparams(width = matchParent, height = App.dimensionPixelSize(R.dimen._100))
                verticalLayout {
                    // Fills the column below the two buttons; the margin set below places the
                    // version label _90 under its top.
                    backgroundColor = 0xB3000000.toInt()
                    gravity = Gravity.CENTER_HORIZONTAL
                    orientation = LinearLayout.VERTICAL
                    titleTv = ankoView({ TextView(it) }, theme = 0) {
                        // The version name is read once, when bindViews runs.
                        text = "版本：${VersionUtil().getVersionName()}"
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.dimension(R.dimen._30))
                        textColor = 0xCCCCCC.opaque
                    }.lparams(width = wrapContent, height = wrapContent) {
                        setMargins(0, App.dimensionPixelSize(R.dimen._90), 0, 0)
                    }
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = App.dimensionPixelSize(R.dimen._700), height = matchParent)
        }
    }
}
