/*
 * Cycles the selected signal source of the menu's channel with the D-pad. The new index goes out
 * as a MessageEventMain on the default EventBus, then the menu's "n/total" text is refreshed. Only
 * key-down events are handled, and the event is never consumed.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View

import cc.beltavel.tv.model.MessageEventMain
import cc.beltavel.tv.utils.LogUtils

import org.greenrobot.eventbus.EventBus

internal class SignalSourceKeyListener constructor(private val signalMenu: SignalSourceMenuView) : View.OnKeyListener {
	override fun onKey(view: View, i: Int, event: KeyEvent?): Boolean {
		LogUtils.d(signalMenu.logTag, "keyCode: $i")
		// Acting only on ACTION_DOWN keeps the key-up of the same press from stepping a second
		// time.
		if (event!!.action == KeyEvent.ACTION_DOWN) {
			when (i) {
				KeyEvent.KEYCODE_DPAD_LEFT -> {
					// Left wraps from the first source to the last. For example, with pos 0 of 3
					// sources it posts 2; otherwise it posts pos minus one.
					if (signalMenu.channel != null && signalMenu.channel!!.currentSourcePos == 0) {
						EventBus.getDefault().post(MessageEventMain(signalMenu.channel!!.sources.size - 1))
					} else {
						EventBus.getDefault().post(MessageEventMain(signalMenu.channel!!.currentSourcePos - 1))
					}
					// A null recordSourcePos makes the !! throw, which the catch absorbs, so this
					// second post is skipped.
					try {
						EventBus.getDefault().post(MessageEventMain(signalMenu.channel?.recordSourcePos!!))
					} catch (e: Exception) {
						e.localizedMessage
					}
					signalMenu.refreshSignalText()
				}
				KeyEvent.KEYCODE_DPAD_RIGHT -> {
					// Right posts 0 when currentSourcePos is the last index, otherwise
					// currentSourcePos plus one.
					if (signalMenu.channel != null && signalMenu.channel!!.currentSourcePos == signalMenu.channel?.sources?.size!! - 1) {
						EventBus.getDefault().post(MessageEventMain(0))
					} else {
						EventBus.getDefault().post(MessageEventMain(signalMenu.channel!!.currentSourcePos + 1))
					}
					signalMenu.refreshSignalText()
				}
			}
		}
		// The key is not consumed, so focus navigation and other listeners still see it.
		return false
	}
}
