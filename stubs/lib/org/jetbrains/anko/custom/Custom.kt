// Stand-in for the Anko library (org.jetbrains.anko.custom), which no registry serves: own code
// written from the app's calls. ankoView: any view class in the DSL.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

/**
 * Makes a view with [factory] (on a context wrapped in [theme] when it is not 0), runs [init] on
 * it, then adds it to this parent (a ViewGroup, or an AnkoContext whose view it becomes).
 */
fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val parentCtx = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalArgumentException("$this is not a ViewGroup or an AnkoContext")
    }
    val view = factory(if (theme == 0) parentCtx else ContextThemeWrapper(parentCtx, theme))
    view.init()
    when (this) {
        is ViewGroup -> addView(view)
        else -> addView(view, null)
    }
    return view
}
