/*
 * Steps an index through `sources` with the left and right D-pad keys, acting only on key release.
 * Each step shows the chosen entry in the owner's scaleTypeTv and saves the index under
 * settingScaleTypeKey. Only then does it call the owner's callNotifyScaleType, so the store
 * already holds the new index when that call runs. The index lives in a Ref.IntRef, so anyone
 * holding the same reference sees each change.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.utils.LogUtils
import kotlin.jvm.internal.Ref

class SourceKeyListener(private val index: Ref.IntRef,
                        private val sources: Array<String>,
                        private val owner: SettingDialogView) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.d(owner.TAG, "onKey: ${event?.action}---$keyCode")
        when (event!!.action) {
            KeyEvent.ACTION_UP -> {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        LogUtils.d(owner.TAG, "KEYCODE_DPAD_LEFT")
                        // Left wraps from the first entry to the last: with three sources, index 0
                        // becomes 2. sources must not be empty, or the lookup below fails.
                        if (index.element == 0) {
                            index.element = sources.size - 1
                        } else {
                            index.element = index.element - 1
                        }
                        owner.scaleTypeTv.text = sources[index.element]
                        PreferenceStore.SettingStore.putInt(AppConstants.accessor.settingScaleTypeKey, index.element)
                        owner.callNotifyScaleType()
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT1")
                        // Right wraps the other way: with three sources, index 2 becomes 0, and
                        // any other index goes up by one.
                        index.element = if (index.element == sources.size - 1) 0 else index.element + 1
                        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT2")
                        owner.scaleTypeTv.text = sources[index.element]
                        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT3")
                        PreferenceStore.SettingStore.putInt(AppConstants.accessor.settingScaleTypeKey, index.element)
                        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT4")
                        owner.callNotifyScaleType()
                    }
                }
            }
        }
        return false
    }
}
