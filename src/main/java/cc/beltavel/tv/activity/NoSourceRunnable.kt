/*
 * Posted to the UI thread when a channel has no sources, and switches signal source.
 */
package cc.beltavel.tv.activity

internal class NoSourceRunnable(private val owner: ChannelPlayRunnable) : Runnable {
    override fun run() {
        owner.activity.changeSignalSource()
    }
}
