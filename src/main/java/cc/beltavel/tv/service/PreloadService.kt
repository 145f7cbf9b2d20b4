package cc.beltavel.tv.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.model.MessageEventPreloadBreak
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Resolves ahead the "html" source of the channel after the playing one, so that switching to it
 * can reuse the url (the channel's preloadUrl and preloadPos). MainActivity resolves the page for
 * it (a type-3 MessageEventWebView) and posts the url back as a MessageEventPreload.
 */
class PreloadService : Service() {
    private val tag = "PreloadService"
    private var categoryPos = -1
    private var pending = false

    companion object {
        /** The channel groups on show, set when the channel list arrives. */
        @Volatile
        var groups: List<ChannelGroup> = emptyList()
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: MessageEventPreloadBreak) {
        pending = event.resume && pending
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: MessageEventPreload) {
        val channels = groups.getOrNull(if (event.url == null) event.categoryPos else categoryPos)?.channels ?: return
        if (event.url == null) {
            // The channel at channelPos renders: its successor's page is resolved next.
            categoryPos = event.categoryPos
            val nextPos = (event.channelPos + 1) % channels.size
            val sourcePos = channels[nextPos].sources.indexOfFirst { it.url?.contains("html") == true }
            if (sourcePos < 0 || channels[nextPos].preloadPos == sourcePos) return
            pending = true
            val request = MessageEventWebView(channels[nextPos].sources[sourcePos].url, 3)
            request.channelPos = nextPos
            EventBus.getDefault().post(request)
        } else if (pending && event.url != "-1") {
            val channel = channels.getOrNull(event.channelPos) ?: return
            channel.preloadPos = channel.sources.indexOfFirst { it.url?.contains("html") == true }
            channel.preloadUrl = event.url
            pending = false
            LogUtils.d(tag, "preloaded ${channel.name}: ${event.url}")
        }
    }
}
