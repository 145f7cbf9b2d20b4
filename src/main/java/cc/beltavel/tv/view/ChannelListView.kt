/*
 * Lays out the channel list panel in code by overriding createViews from the base ChannelListView:
 * a header with a left arrow, a centred title and a right arrow, then a ListView filling the
 * remaining space. The arrows and title are handed to the base class through setUpArrow,
 * setTitleView and setDownArrow, and the ListView through the listView property. Clicks and key
 * presses on the list are routed back to this view through ChannelClickListener and
 * ChannelListKeyListener.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatImageView
import android.util.TypedValue
import android.view.Gravity
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cc.beltavel.tv.app.App
import cc.beltavel.tv.sanzhibo.R

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.selectorResource
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor

class ChannelListView(context: Context):cc.beltavel.tv.base.ChannelListView(context) {
    override fun createViews() {
        val header = _LinearLayout(context)
        header.gravity = Gravity.CENTER
        // With clipToPadding off, children may draw into the header's padding area instead of
        // being clipped at it.
        header.clipToPadding = false

        val leftArrow: ImageView = AppCompatImageView(header.context)
        leftArrow.imageResource = R.drawable.item_left
        leftArrow.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The _30 padding on every side shrinks the drawable inside the _130-wide arrow, and
        // CENTER_INSIDE keeps its aspect ratio.
        leftArrow.setPadding(App.dimenPx(R.dimen._30), App.dimenPx(R.dimen._30), App.dimenPx(R.dimen._30), App.dimenPx(R.dimen._30))
        header.addView(leftArrow)
        leftArrow.layoutParams = LinearLayout.LayoutParams(App.dimenPx(R.dimen._130), matchParent)

        // The arrows are for touch; remote keys go to the list (clickable views take focus since API 26).
        leftArrow.isFocusable = false
        setUpArrow(leftArrow)

        val title = TextView(header.context)
        title.text = "全部频道"
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.textSizePx(R.dimen._41))
        title.textColor = 0xa2b2ff.opaque
        title.gravity = Gravity.CENTER
        title.singleLine = true
        // Radius 3 with zero x and y offset gives an even black glow around the title rather than
        // a drop shadow.
        title.setShadowLayer(3f, 0f, 0f, 0xff000000.toInt())
        // Without the extra font padding, the text centres more closely within the fixed _57
        // height.
        title.includeFontPadding = false
        title.typeface = Typeface.DEFAULT_BOLD
        header.addView(title)
        title.layoutParams = LinearLayout.LayoutParams(App.dimenPx(R.dimen._200), App.dimenPx(R.dimen._57))

        setTitleView(title)

        val rightArrow: ImageView = AppCompatImageView(header.context)
        rightArrow.imageResource = R.drawable.item_right
        rightArrow.scaleType = ImageView.ScaleType.CENTER_INSIDE
        rightArrow.setPadding(App.dimenPx(R.dimen._30), App.dimenPx(R.dimen._30), App.dimenPx(R.dimen._30), App.dimenPx(R.dimen._30))
        header.addView(rightArrow)
        rightArrow.layoutParams = LinearLayout.LayoutParams(App.dimenPx(R.dimen._130), matchParent)

        rightArrow.isFocusable = false
        setDownArrow(rightArrow)

        addView(header)
        header.layoutParams = LinearLayout.LayoutParams(matchParent, App.dimenPx(R.dimen._125))

        val list = ListView(context)
        list.isVerticalScrollBarEnabled = false
        list.isHorizontalScrollBarEnabled = false
        // Sets the drawable that highlights the focused or pressed row.
        list.selectorResource = R.drawable.selector_listview
        // Passes the list itself so the click listener can read the Channel at the clicked
        // position.
        list.setOnItemClickListener(ChannelClickListener(list, this))
        list.setOnKeyListener(ChannelListKeyListener(this))
        addView(list)
        val listParams = LinearLayout.LayoutParams(matchParent, matchParent)
        // The padding is applied to this view, not to the list
        setPadding(App.dimenPx(R.dimen._20), 0, App.dimenPx(R.dimen._20), 0)
        list.layoutParams = listParams

        // Assigned last, once the list is configured and attached.
        listView = list
    }
}
