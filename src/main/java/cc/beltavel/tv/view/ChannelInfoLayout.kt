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

import org.jetbrains.anko.a.a_2.a_3
import org.jetbrains.anko.bz
import org.jetbrains.anko.ca
import org.jetbrains.anko.cb
import org.jetbrains.anko.cl

/**
 * Vertical stack: a number-and-name row, a divider, a now-playing row and an up-next row. The four
 * lateinit views are all assigned in init, so they are set once construction finishes.
 */
class ChannelInfoLayout constructor(context: Context) : cl(context) {
    private lateinit var channelNumberView: TextView
    private lateinit var channelNameView: TextView
    private lateinit var currentProgramView: TextView
    private lateinit var nextProgramView: TextView

    init {
        orientation = VERTICAL
        cb.b(this, R.drawable.channel_info_layout_bg)
        // Horizontal padding only; top and bottom stay 0.
        setPadding(App.dimenPx(R.dimen._60), 0, App.dimenPx(R.dimen._30), 0)

        val titleRow = cl(a_3.a(a_3.a(this), 0))
        titleRow.orientation = LinearLayout.HORIZONTAL
        titleRow.gravity = Gravity.CENTER_VERTICAL

        val numberText = TextView(a_3.a(a_3.a(titleRow), 0))
        // Initial number; it stays until something else sets this view's text.
        numberText.text = "1"
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._36))
        cb.a(numberText, ca.a(0xffffff))
        numberText.typeface = Typeface.DEFAULT_BOLD
        a_3.a(titleRow, numberText)
        numberText.layoutParams = LinearLayout.LayoutParams(bz.b(), bz.b())
        channelNumberView = numberText

        val nameText = TextView(a_3.a(a_3.a(titleRow), 0))
        nameText.text = "CCTV-1"
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._36))
        cb.a(nameText, ca.a(0xffffff))
        nameText.typeface = Typeface.DEFAULT_BOLD
        cb.a(nameText, true)
        a_3.a(titleRow, nameText)
        val nameParams = LinearLayout.LayoutParams(bz.b(), bz.b())
        // Gap between the channel number and the channel name.
        nameParams.leftMargin = App.dimenPx(R.dimen._15)
        nameText.layoutParams = nameParams
        channelNameView = nameText

        a_3.a(this, titleRow)
        // Fixed height from _80 for the title row, whatever the text size.
        titleRow.layoutParams = LinearLayout.LayoutParams(bz.a(), App.dimenPx(R.dimen._80))

        // Plain view used as a colored divider line
        val divider: View = TextView(a_3.a(a_3.a(this), 0))
        cb.a(divider, ca.a(0xfcc35e))
        a_3.a(this, divider)
        divider.layoutParams = LinearLayout.LayoutParams(bz.a(), App.dimenPx(R.dimen._2))

        val currentRow = cl(a_3.a(a_3.a(this), 0))
        currentRow.orientation = LinearLayout.HORIZONTAL
        currentRow.gravity = Gravity.CENTER_VERTICAL

        val currentLabel = TextView(a_3.a(a_3.a(currentRow), 0))
        // Label reads "Now playing:".
        currentLabel.text = "正在播放："
        currentLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        cb.a(currentLabel, ca.a(0xfcc35e))
        a_3.a(currentRow, currentLabel)
        currentLabel.layoutParams = LinearLayout.LayoutParams(bz.b(), bz.b())

        val currentProgram = TextView(a_3.a(a_3.a(currentRow), 0))
        // Default text reads "No program info yet".
        currentProgram.text = "暂无节目信息"
        currentProgram.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        cb.a(currentProgram, ca.a(0xfcc35e))
        cb.a(currentProgram, true)
        // Long program titles are cut at the end, so their start stays visible.
        currentProgram.ellipsize = TextUtils.TruncateAt.END
        a_3.a(currentRow, currentProgram)
        currentProgram.layoutParams = LinearLayout.LayoutParams(bz.b(), bz.b())
        currentProgramView = currentProgram

        a_3.a(this, currentRow)
        val currentRowParams = LinearLayout.LayoutParams(bz.a(), bz.b())
        // Margins of _20 above and below set this row apart from the divider and the up-next row.
        currentRowParams.setMargins(0, App.dimenPx(R.dimen._20), 0, App.dimenPx(R.dimen._20))
        currentRow.layoutParams = currentRowParams

        val nextRow = cl(a_3.a(a_3.a(this), 0))
        nextRow.orientation = LinearLayout.HORIZONTAL
        nextRow.gravity = Gravity.CENTER_VERTICAL

        val nextLabel = TextView(a_3.a(a_3.a(nextRow), 0))
        // Label reads "Up next:".
        nextLabel.text = "接下来："
        nextLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        cb.a(nextLabel, ca.a(0xfcc35e))
        a_3.a(nextRow, nextLabel)
        nextLabel.layoutParams = LinearLayout.LayoutParams(bz.b(), bz.b())

        val nextProgram = TextView(a_3.a(a_3.a(nextRow), 0))
        nextProgram.text = "暂无节目信息"
        nextProgram.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        cb.a(nextProgram, ca.a(0xfcc35e))
        cb.a(nextProgram, true)
        nextProgram.ellipsize = TextUtils.TruncateAt.END
        a_3.a(nextRow, nextProgram)
        nextProgram.layoutParams = LinearLayout.LayoutParams(bz.b(), bz.b())
        nextProgramView = nextProgram

        a_3.a(this, nextRow)
        nextRow.layoutParams = LinearLayout.LayoutParams(bz.a(), bz.b())
    }
}
