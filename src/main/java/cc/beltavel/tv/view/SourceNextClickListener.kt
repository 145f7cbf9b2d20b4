/*
 * Click version of SourceKeyListener's right-key step. It advances the shared index, wrapping from
 * the last source to the first, then shows the entry in scaleTypeTv, saves the index and calls
 * callNotifyScaleType.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import cc.beltavel.tv.utils.LogUtils
import kotlin.jvm.internal.Ref

class SourceNextClickListener(private val index: Ref.IntRef,
                              private val sources: Array<String>,
                              private val owner: SettingDialogView) : View.OnClickListener {
    override fun onClick(v: View?) {
        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT1")
        // With three sources, index 2 becomes 0 and any other index goes up by one.
        index.element = if (index.element == sources.size - 1) 0 else index.element + 1
        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT2")
        owner.scaleTypeTv.text = sources[index.element]
        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT3")
        PreferenceStore.SettingStore.putInt(AppConstants.accessor.settingScaleTypeKey, index.element)
        LogUtils.d(owner.TAG, "KEYCODE_DPAD_RIGHT4")
        owner.callNotifyScaleType()
    }

}
