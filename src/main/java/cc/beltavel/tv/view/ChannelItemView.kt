/*
 * Builds one channel list item in code: a horizontal row with the number, the name and a hidden
 * quality badge, above a single grey line for the programme. The four TextViews are exposed
 * through properties with private setters, so callers can change their text and visibility but
 * cannot replace the views. Each is assigned exactly once in init.
 */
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

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class ChannelItemView(ctx: Context) : _LinearLayout(ctx) {
    /**
     * Declared nullable, but init assigns all four before the constructor returns.
     */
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

        val row = _LinearLayout(context)

        val numberText = TextView(row.context)
        numberText.maxLines = 1
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._35))
        numberText.textColor = 0xffffff.opaque
        numberText.gravity = Gravity.CENTER_VERTICAL
        row.addView(numberText)
        // A fixed _100 width keeps the names in one column across rows whatever the number's
        // length.
        numberText.layoutParams = LinearLayout.LayoutParams(App.dimenPx(R.dimen._100), matchParent)
        numberView = numberText

        val nameText = TextView(row.context)
        nameText.gravity = Gravity.CENTER_VERTICAL
        nameText.maxLines = 1
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._35))
        nameText.textColor = 0xffffff.opaque
        row.addView(nameText)
        // The fixed _260 width stops a long name from pushing the quality badge off the row.
        val nameParams = LinearLayout.LayoutParams(App.dimenPx(R.dimen._260), matchParent)
        nameParams.setMargins(App.dimenPx(R.dimen._20), 0, 0, 0)
        nameText.layoutParams = nameParams
        nameView = nameText

        val qualityText = TextView(row.context)
        // Background color is set through the View overload
        qualityText.backgroundColor = 0xdf0088.opaque
        qualityText.text = "标清"
        qualityText.textColor = 0xffffff.opaque
        qualityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._24))
        qualityText.gravity = Gravity.CENTER
        // GONE takes no room in the row until a caller makes the badge visible.
        qualityText.visibility = View.GONE
        row.addView(qualityText)
        qualityText.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        qualityView = qualityText

        addView(row)
        // Row height is fixed at _65, and its _10 bottom margin separates it from the programme
        // line.
        val rowParams = LinearLayout.LayoutParams(matchParent, App.dimenPx(R.dimen._65))
        rowParams.setMargins(App.dimenPx(R.dimen._20), 0, App.dimenPx(R.dimen._5), App.dimenPx(R.dimen._10))
        row.layoutParams = rowParams

        val programText = TextView(context)
        programText.text = "暂无节目信息"
        programText.textColor = 0xaaaaaa.opaque
        programText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._29))
        programText.gravity = Gravity.CENTER_VERTICAL
        programText.singleLine = true
        // Long programme text is cut with a trailing ellipsis so it stays on one line.
        programText.ellipsize = TextUtils.TruncateAt.END
        addView(programText)
        // matchParent height fills whatever space the item has left below the fixed-height row.
        val programParams = LinearLayout.LayoutParams(matchParent, matchParent)
        programParams.setMargins(App.dimenPx(R.dimen._20), 0, App.dimenPx(R.dimen._5), App.dimenPx(R.dimen._20))
        programText.layoutParams = programParams
        programView = programText
    }
}
