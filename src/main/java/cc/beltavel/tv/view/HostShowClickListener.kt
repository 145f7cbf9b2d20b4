/*
 * Any click on the attached view toggles the host's codec type.
 */
package cc.beltavel.tv.view

import android.view.View

internal class HostShowClickListener constructor(private val host: SettingDialogView) : View.OnClickListener {

	override fun onClick(view: View) {
		host.callToggleCodecType()
	}
}
