// Stand-in for the delayed-run helper library (not served by any registry): own code written from
// the app's calls. One helper for every "run this later" call of the app.
package com.task.timer

import android.os.Handler
import android.os.Looper

/** Runs [block] on the main looper after [delayMillis] ms. */
fun after(delayMillis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
}
