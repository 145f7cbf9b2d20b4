// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: own code written
// from the app's calls. The DSL layouts whose children get their layout params through lparams.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    /** Gives this view LinearLayout params of the given size, then runs [init] on them. */
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    /** Gives this view FrameLayout params of the given size, then runs [init] on them. */
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: FrameLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}
