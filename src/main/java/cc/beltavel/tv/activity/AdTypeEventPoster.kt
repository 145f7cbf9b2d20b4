package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.LogUtil
import com.github.kittinunf.a.a_2
import com.github.kittinunf.fuel.a.u

class AdTypeEventPoster(private val owner: SplashActivity,
                        private val callback: a_2<String, u>) {
    /**
     * Logs callback.a() and posts a MESSAGE_AD event, whatever it holds.
     */
    fun postAdMessage(it: u) {
        LogUtil.d(owner.TAG, "splashAdType: " + callback.a())
        org.greenrobot.eventbus.c.a().c(MessageEvent(MessageEvent.MESSAGE_AD))
    }
}
