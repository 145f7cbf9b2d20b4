/*
 * No-argument callback that makes the activity reload its video when invoked.
 */
package cc.beltavel.tv.activity

internal class ReloadVideoAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.reloadVideo()
    }
}
