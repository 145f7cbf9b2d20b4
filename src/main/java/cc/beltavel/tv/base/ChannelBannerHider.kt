/*
 * Runnable that hides the channel banner of the given BaseMainUi when run.
 */
package cc.beltavel.tv.base

internal class ChannelBannerHider(private val baseMainUi: BaseMainUi) : Runnable {
    override fun run() {
        baseMainUi.hideChannelBanner()
    }
}
