/*
 * Wraps the view_progressbar layout in a FrameLayout; the JvmOverloads constructor covers the
 * one-, two- and three-argument forms, so it can be created from code or from XML.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import cc.beltavel.tv.sanzhibo.R

class ScaleProgressBar : FrameLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_progressbar, this, true)
    }
}
