/*
 * Runs on executorWebService to turn an html source URL into a playable one through the web source
 * service. It then plays the result or switches source.
 */
package cc.beltavel.tv.activity

internal class WebSourceResolveRunnable(val owner: ChannelPlayRunnable, private val url: String) : Runnable {
    override fun run() {
        // With no service bound, pendingUrl keeps its previous value and the checks below act on
        // that value.
        if (owner.activity.iWebSource != null) {
            owner.activity.pendingUrl = owner.activity.iWebSource!!.process(url)
        }
        // A result equal to "-1" switches source on the UI thread, while a null or empty result
        // does nothing.
        if (owner.activity.pendingUrl == "-1") {
            owner.activity.runOnUiThread(ResolveFailedRunnable(this))
        } else if (!owner.activity.pendingUrl.isNullOrEmpty()) {
            owner.activity.playUrl(owner.activity.pendingUrl)
        }
    }
}
