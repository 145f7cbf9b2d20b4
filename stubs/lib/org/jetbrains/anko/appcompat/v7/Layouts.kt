// Stand-in for the Anko library (org.jetbrains.anko.appcompat.v7), which no registry serves: own
// code written from the app's calls. The appcompat LinearLayoutCompat DSL layout.
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import org.jetbrains.anko.wrapContent

open class _LinearLayoutCompat(ctx: Context) : LinearLayoutCompat(ctx) {
    /** Gives this view LinearLayoutCompat params of the given size, then runs [init] on them. */
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayoutCompat.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = LinearLayoutCompat.LayoutParams(width, height).apply(init)
        return this
    }
}
