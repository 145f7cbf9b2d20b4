/*
 * Steps a shared scale-type index backward on each click with wraparound. It shows the matching
 * name, saves the index in settings and tells the host to apply it.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.PreferenceStore
import kotlin.jvm.internal.Ref

internal class SourceCycleClickListener constructor(private val indexHolder: Ref.IntRef,
                                                    private val sourceNames: Array<String>,
                                                    private val host: SettingDialogView) : View.OnClickListener {

	override fun onClick(view: View) {
		// Moves back one step, wrapping from 0 to the last index. With 4 names, 0 becomes 3 and 2
		// becomes 1. The IntRef is shared, so later clicks continue from this value.
		indexHolder.element = (if (indexHolder.element == 0) sourceNames.size else indexHolder.element) - 1
		host.scaleTypeTv.text = sourceNames[indexHolder.element]
		PreferenceStore.SettingStore.put(AppConstants.accessor.settingScaleTypeKey, indexHolder.element)
		host.callNotifyScaleType()
	}
}
