/*
 * Acts as the failure callback of the splash ad-type request: it logs the request result under the
 * splash activity's TAG and posts a MessageEvent of kind MESSAGE_AD on the default EventBus.
 */
package cc.beltavel.tv.activity

import org.greenrobot.eventbus.EventBus
import cc.beltavel.tv.utils.LogUtils

import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.LogUtil
import com.github.kittinunf.result.Result
import com.github.kittinunf.fuel.core.FuelError

class AdTypeEventPoster(private val owner: SplashActivity,
                        private val callback: Result<String, FuelError>) {
    /**
     * Logs callback.get() and posts a MESSAGE_AD event, whatever it holds.
     */
    fun postAdMessage(it: FuelError) {
        LogUtils.d(owner.TAG, "splashAdType: " + callback.get())
        // The FuelError argument is never read; this event is the only output.
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
    }
}
