package cc.beltavel.tv.view

import android.content.Context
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
 * A row with number, name and quality badge, and a program line below it. The views are set once
 * in init; their setters are private.
 */
class ChannelItemView(ctx: Context) : cl(ctx) {
    var numberView: TextView? = null
        private set
    var nameView: TextView? = null
        private set
    var qualityView: TextView? = null
        private set
    var programView: TextView? = null
        private set

    init {
        orientation = VERTICAL

        val row = cl(a_3.a(a_3.a(this), 0))

        val numberText = TextView(a_3.a(a_3.a(row), 0))
        numberText.maxLines = 1
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._35))
        cb.a(numberText, ca.a(0xffffff))
        numberText.gravity = Gravity.CENTER_VERTICAL
        a_3.a(row, numberText)
        // Fixed width of _100 for the number, so names line up from one item to the next.
        numberText.layoutParams = LinearLayout.LayoutParams(App.dimenPx(R.dimen._100), bz.a())
        numberView = numberText

        val nameText = TextView(a_3.a(a_3.a(row), 0))
        nameText.gravity = Gravity.CENTER_VERTICAL
        nameText.maxLines = 1
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._35))
        cb.a(nameText, ca.a(0xffffff))
        a_3.a(row, nameText)
        // Fixed name width of _260 after a left gap of _20; names longer than this get no extra
        // space.
        val nameParams = LinearLayout.LayoutParams(App.dimenPx(R.dimen._260), bz.a())
        nameParams.setMargins(App.dimenPx(R.dimen._20), 0, 0, 0)
        nameText.layoutParams = nameParams
        nameView = nameText

        val qualityText = TextView(a_3.a(a_3.a(row), 0))
        // Background color is set through the View overload
        cb.a(qualityText as View, ca.a(0xdf0088))
        // Badge text reads "standard definition".
        qualityText.text = "标清"
        cb.a(qualityText, ca.a(0xffffff))
        qualityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        qualityText.gravity = Gravity.CENTER
        // The badge starts GONE and takes no room until made visible.
        qualityText.visibility = View.GONE
        a_3.a(row, qualityText)
        qualityText.layoutParams = LinearLayout.LayoutParams(bz.b(), bz.b())
        qualityView = qualityText

        a_3.a(this, row)
        // Fixed row height of _65, with a _10 gap below it before the program line.
        val rowParams = LinearLayout.LayoutParams(bz.a(), App.dimenPx(R.dimen._65))
        rowParams.setMargins(App.dimenPx(R.dimen._20), 0, App.dimenPx(R.dimen._5), App.dimenPx(R.dimen._10))
        row.layoutParams = rowParams

        val programText = TextView(a_3.a(a_3.a(this), 0))
        // Default text reads "No program info yet".
        programText.text = "暂无节目信息"
        cb.a(programText, ca.a(0xaaaaaa))
        programText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._29))
        programText.gravity = Gravity.CENTER_VERTICAL
        cb.a(programText, true)
        programText.ellipsize = TextUtils.TruncateAt.END
        a_3.a(this, programText)
        val programParams = LinearLayout.LayoutParams(bz.a(), bz.a())
        // The bottom margin of _20 spaces this item from the next one.
        programParams.setMargins(App.dimenPx(R.dimen._20), 0, App.dimenPx(R.dimen._5), App.dimenPx(R.dimen._20))
        programText.layoutParams = programParams
        programView = programText
    }
}
