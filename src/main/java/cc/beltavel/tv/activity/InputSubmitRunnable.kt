/*
 * A deferred action that submits the digits typed so far. If numberInput holds any, the channel
 * list menu handles them as a channel number and the number display is hidden.
 */
package cc.beltavel.tv.activity

import android.view.View

class InputSubmitRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
        if (activity.numberInput != null && activity.numberInput!!.isNotEmpty()) {
            activity.mainActivityUi.mChannelListMenu.handleChannelNum(activity.numberInput)
            activity.mainActivityUi.mChannelNumTv.visibility = View.GONE
            // Emptying the buffer after use makes the next typed digits start a new number.
            activity.numberInput?.delete(0, activity.numberInput!!.length)
        }
    }

}
