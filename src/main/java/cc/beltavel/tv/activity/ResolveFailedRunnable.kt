/*
 * Switches the activity to another signal source after resolving a web URL fails.
 */
package cc.beltavel.tv.activity

internal class ResolveFailedRunnable(private val owner: WebSourceResolveRunnable) : Runnable {
    override fun run() {
        owner.owner.activity.changeSignalSource()
    }
}
