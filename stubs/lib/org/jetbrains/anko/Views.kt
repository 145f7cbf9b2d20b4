// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: own code written
// from the app's calls. The view DSL: each function makes the view, runs its init block, then adds
// it to the receiver (a ViewGroup, an AnkoContext, or for an Activity its content view).
package org.jetbrains.anko

import android.app.Activity
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
    ankoView({ _FrameLayout(it) }, 0, init)

/** The frame becomes the activity's content view. */
fun Activity.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout =
    AnkoContextImpl(this, this, true).frameLayout(init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    ankoView({ _LinearLayout(it) }, 0, init)

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

fun ViewManager.textView(init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0, init)

fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView =
    ankoView({ ImageView(it) }, 0, init)

fun ViewManager.imageView(imageResource: Int): ImageView =
    ankoView({ ImageView(it) }, 0) { setImageResource(imageResource) }
