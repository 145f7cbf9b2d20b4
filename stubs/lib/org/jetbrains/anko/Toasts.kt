// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: own code written
// from the app's calls.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows [text] in a long toast. */
fun Context.longToast(text: CharSequence): Toast =
    Toast.makeText(this, text, Toast.LENGTH_LONG).apply { show() }
