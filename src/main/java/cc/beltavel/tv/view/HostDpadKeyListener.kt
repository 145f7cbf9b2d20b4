/*
 * Turns a released D-pad left or right key into a codec-type toggle on the settings view.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View

import cc.beltavel.tv.utils.LogUtils

internal class HostDpadKeyListener(private val host: SettingDialogView) : View.OnKeyListener {

	override fun onKey(view: View, i: Int, event: KeyEvent?): Boolean {
		LogUtils.d(host.logTag, "onKey: " + event?.getAction() + "---" + i)
		// Key codes 21 and 22 are Android's DPAD_LEFT and DPAD_RIGHT. Both act the same, and only
		// key-up counts, so one press toggles once.
		if (event != null && event.action == KeyEvent.ACTION_UP && i == 21) {
			host.callToggleCodecType()
		} else if (event != null && event.action == KeyEvent.ACTION_UP && i == 22) {
			host.callToggleCodecType()
		}
		// Returning false leaves the event unconsumed, so default focus handling still runs.
		return false
	}
}
