/*
 * Runnable that hides the signal source menu of the given BaseMainUi when run.
 */
package cc.beltavel.tv.base

internal class SignalMenuHider(private val baseMainUi:BaseMainUi) : Runnable {
    override fun run() {
        baseMainUi.hideSignalMenu()
    }
}
