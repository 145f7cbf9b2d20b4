/*
 * Calls the owner's callToggleAutoStart when the left or right D-pad key is released. Key-down
 * events and other keys are only logged, so each press makes one call.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View
import cc.beltavel.tv.utils.LogUtils

class PanelKeyListener(private val owner: SettingDialogView) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.d(owner.TAG, "onKey: ${event?.action}---$keyCode")
        if (event != null) {
            when (event.action) {
                KeyEvent.ACTION_UP -> {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        LogUtils.d(owner.TAG, "onKey$keyCode")
                        owner.callToggleAutoStart()
                    }
                }
            }
        }
        // Returning false lets the view's own key handling run as well.
        return false
    }
}
