// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: own code written
// from the app's calls. AnkoComponent, AnkoContext and AnkoComponent.setContentView.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** A piece of UI built in code: createView returns its root view. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/**
 * The parent of a DSL tree that is not a ViewGroup: the first view added to it becomes its
 * [view] (and, for a context made with setContentView = true, the activity's content view).
 */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)
    }
}

open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(myView == null) { "View is already set: $myView" }
        myView = view
        if (setContentView) setContentViewOf(ctx, view)
    }

    private fun setContentViewOf(context: Context, view: View) {
        when (context) {
            is Activity -> context.setContentView(view)
            is ContextWrapper -> setContentViewOf(context.baseContext, view)
            else -> throw IllegalStateException("Context is not an Activity, can't set content view")
        }
    }
}

/** Builds the component's views and makes the root the activity's content view. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContextImpl(activity, activity, true))
