package cc.beltavel.tv.model

/**
 * One of the launch checks has ended; SplashActivity counts them.
 */
class MessageEvent(val type: Int) {
    companion object {
        const val MESSAGE_AD = 1
        const val MESSAGE_SOURCE = 2
        const val MESSAGE_UPDATE = 3
    }

    override fun toString() = type.toString()
}

/** The signal-source bar asks for the source at signalPos. */
class MessageEventMain(val signalPos: Int)

/** A url for MainActivity to resolve: type 2 for the monitor, type 3 for the preload. */
class MessageEventWebView(val url: String?, val type: Int) {
    var channelPos: Int = -1
}

/** The monitor's resolved url for the page it asked about. */
class MessageEventWebViewMonitor(val url: String?)

/**
 * For PreloadService: the playing channel's position (url null), or a resolved url for channelPos.
 */
class MessageEventPreload(val channel: Channel?, var categoryPos: Int, var channelPos: Int, val url: String?)

/** Playback moves on: true goes on preloading, false stops the preload in progress. */
class MessageEventPreloadBreak(val resume: Boolean)
