package cc.beltavel.tv.activity

import android.os.Handler
import android.os.Message

class MainMessageHandler(private val activity: MainActivity) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Only messages whose what equals REQUESTCODE hide the channel list.
        if (msg.what == activity.REQUESTCODE){
            activity.mainActivityUi.hideChannelList()
        }
    }
}
