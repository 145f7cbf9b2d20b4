/*
 * Key counterpart of UpdateCheckClickListener. Releasing Enter or the D-pad centre key shows the
 * same toast and calls the owner's callCheckUpdate. Other keys, key-down events and a null event
 * are only logged.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import cc.beltavel.tv.utils.LogUtils
import org.jetbrains.anko._LinearLayout

class UpdateCheckKeyListener(private val dialogView: _LinearLayout,
                             private val owner: SettingDialogView) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.d(owner.TAG, "onKey: ${event?.action}---$keyCode")
        if (event != null) {
            when (event.action) {
                KeyEvent.ACTION_UP -> {
                    when (keyCode) {
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                            Toast.makeText(dialogView.context, "正在检查新版本...", Toast.LENGTH_SHORT).show()
                            owner.callCheckUpdate()
                        }
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's own key handling still runs
        // after this.
        return false
    }
}
