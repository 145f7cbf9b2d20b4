/*
 * No-argument callback that calls bindWebMonitorService on the activity when invoked.
 */
package cc.beltavel.tv.activity

internal class BindWebMonitorAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.bindWebMonitorService()
    }
}
