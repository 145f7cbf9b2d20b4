/*
 * Runnable that makes the activity switch to another signal source.
 */
package cc.beltavel.tv.activity

internal class EmptyUrlRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        activity.changeSignalSource()
    }
}
