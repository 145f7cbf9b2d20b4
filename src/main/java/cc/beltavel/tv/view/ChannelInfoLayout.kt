/*
 * Builds a vertical overlay in code that shows a channel's number and name on a title row, then a
 * coloured divider, then the current and next programme rows. The constructor creates every child
 * view and keeps the four changeable TextViews in lateinit fields. Because those fields are
 * private, showChannel is the only method that writes them after construction. Each call first
 * resets both programme lines to the placeholder text and only then asks EpgManager for programme
 * data, whose listener fills them in.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cc.beltavel.tv.app.App
import cc.beltavel.tv.sanzhibo.R

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.EpgInfo
import cc.beltavel.tv.utils.EpgListener
import cc.beltavel.tv.utils.EpgManager

class ChannelInfoLayout constructor(context: Context) : _LinearLayout(context) {
    /**
     * Assigned in init, which finishes before showChannel can be called, so reading these there
     * never throws UninitializedPropertyAccessException.
     */
    private lateinit var channelNumberView: TextView
    private lateinit var channelNameView: TextView
    private lateinit var currentProgramView: TextView
    private lateinit var nextProgramView: TextView

    init {
        orientation = VERTICAL
        backgroundResource = R.drawable.channel_info_layout_bg
        // Horizontal padding only, from the _60 and _30 dimensions; vertical spacing comes from
        // the row height and row margins below.
        setPadding(App.dimenPx(R.dimen._60), 0, App.dimenPx(R.dimen._30), 0)

        val titleRow = _LinearLayout(context)
        titleRow.orientation = LinearLayout.HORIZONTAL
        titleRow.gravity = Gravity.CENTER_VERTICAL

        val numberText = TextView(titleRow.context)
        // Sample text that showChannel replaces.
        numberText.text = "1"
        // Sizes come in pixels from App.textSizePx, so COMPLEX_UNIT_PX stops the TextView from
        // scaling them a second time.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._36))
        // opaque ORs in full alpha, so 0xffffff becomes 0xFFFFFFFF white; without it the colour
        // would have zero alpha and be invisible.
        numberText.textColor = 0xffffff.opaque
        numberText.typeface = Typeface.DEFAULT_BOLD
        titleRow.addView(numberText)
        numberText.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        channelNumberView = numberText

        val nameText = TextView(titleRow.context)
        nameText.text = "CCTV-1"
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._36))
        nameText.textColor = 0xffffff.opaque
        nameText.typeface = Typeface.DEFAULT_BOLD
        // Keeps a long channel name on one line inside the fixed-height title row.
        nameText.singleLine = true
        titleRow.addView(nameText)
        val nameParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        nameParams.leftMargin = App.dimenPx(R.dimen._15)
        nameText.layoutParams = nameParams
        channelNameView = nameText

        addView(titleRow)
        // The row gets a fixed _80 height while its two children keep wrap_content and are centred
        // vertically by the row's gravity.
        titleRow.layoutParams = LinearLayout.LayoutParams(matchParent, App.dimenPx(R.dimen._80))

        // Plain view used as a colored divider line
        val divider: View = TextView(context)
        divider.backgroundColor = 0xfcc35e.opaque
        addView(divider)
        // Full width and _2 tall, so it draws as a thin horizontal line.
        divider.layoutParams = LinearLayout.LayoutParams(matchParent, App.dimenPx(R.dimen._2))

        val currentRow = _LinearLayout(context)
        currentRow.orientation = LinearLayout.HORIZONTAL
        currentRow.gravity = Gravity.CENTER_VERTICAL

        val currentLabel = TextView(currentRow.context)
        currentLabel.text = "正在播放："
        currentLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        currentLabel.textColor = 0xfcc35e.opaque
        currentRow.addView(currentLabel)
        currentLabel.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)

        val currentProgram = TextView(currentRow.context)
        currentProgram.text = "暂无节目信息"
        currentProgram.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        currentProgram.textColor = 0xfcc35e.opaque
        currentProgram.singleLine = true
        // Long programme titles are cut with an ellipsis at the end instead of wrapping onto a
        // second line.
        currentProgram.ellipsize = TextUtils.TruncateAt.END
        currentRow.addView(currentProgram)
        currentProgram.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        currentProgramView = currentProgram

        addView(currentRow)
        val currentRowParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        // These vertical margins are the only spacing between the divider, this row and the
        // next-programme row.
        currentRowParams.setMargins(0, App.dimenPx(R.dimen._20), 0, App.dimenPx(R.dimen._20))
        currentRow.layoutParams = currentRowParams

        val nextRow = _LinearLayout(context)
        nextRow.orientation = LinearLayout.HORIZONTAL
        nextRow.gravity = Gravity.CENTER_VERTICAL

        val nextLabel = TextView(nextRow.context)
        nextLabel.text = "接下来："
        nextLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        nextLabel.textColor = 0xfcc35e.opaque
        nextRow.addView(nextLabel)
        nextLabel.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)

        val nextProgram = TextView(nextRow.context)
        nextProgram.text = "暂无节目信息"
        nextProgram.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        nextProgram.textColor = 0xfcc35e.opaque
        nextProgram.singleLine = true
        nextProgram.ellipsize = TextUtils.TruncateAt.END
        nextRow.addView(nextProgram)
        nextProgram.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        nextProgramView = nextProgram

        addView(nextRow)
        nextRow.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
    }

    /**
     * Shows the channel's number and name, and its current and next programme once its EPG is in.
     */
    fun showChannel(channel: Channel) {
        // toString matters here: calling setText with an Int would look the number up as a string
        // resource id.
        channelNumberView.text = channel.number.toString()
        channelNameView.text = channel.name
        // Reset before any lookup so the previous channel's programme text is not left on screen
        // while loading or when there is no EPG URL.
        currentProgramView.text = "暂无节目信息"
        nextProgramView.text = "暂无节目信息"
        // A null or empty epg_url skips the lookup and leaves both placeholders in place.
        if (channel.epg_url.isNullOrEmpty()) return
        // The channel name and EPG URL are passed on, and the anonymous EpgListener writes the two
        // programme views when onEpgLoaded is called.
        EpgManager.loadEpg(channel.name, channel.epg_url, object : EpgListener {
            override fun onEpgLoaded(epgInfo: EpgInfo) {
                // A null live or nextProgram value falls back to the placeholder instead of
                // leaving the line blank.
                currentProgramView.text = epgInfo.live ?: "暂无节目信息"
                nextProgramView.text = epgInfo.nextProgram ?: "暂无节目信息"
            }
        })
    }
}
