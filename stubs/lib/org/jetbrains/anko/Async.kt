// Stand-in for the Anko library (org.jetbrains.anko), which no registry serves: own code written
// from the app's calls. doAsync runs its task on a background thread; uiThread posts back to the
// main looper while the receiver (an activity: not finishing or destroyed) is still alive.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { task ->
    Thread(task, "anko-async").apply { isDaemon = true }
}

private fun isAlive(ref: Any?): Boolean =
    ref != null && !(ref is Activity && (ref.isFinishing || ref.isDestroyed))

/** Runs [task] on a background thread; an exception it throws is logged, not rethrown. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            Log.e("doAsync", "task failed", e)
        }
    }
}

/**
 * Runs [f] with the receiver on the main looper (at once when already there). Returns false, and
 * does nothing, when the receiver is gone or is a finishing/destroyed activity.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get()
    if (ref == null || !isAlive(ref)) return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(ref)
    } else {
        Handler(Looper.getMainLooper()).post {
            val current = weakRef.get()
            if (current != null && isAlive(current)) f(current)
        }
    }
    return true
}
