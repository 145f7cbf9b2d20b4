/*
 * Starts downloading the given version's file through the host's update checker, then closes the
 * version dialog.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.model.Version

internal class UpdateDownloadClickListener constructor(private val host: SettingDialogView,
                                                       private val version: Version?,
                                                       private val dialog: VersionCheckDialog) : View.OnClickListener {

	override fun onClick(view: View) {
		// With no update checker nothing is downloaded, but the dialog is still dismissed.
		host.getUpdateChecker()?.startDownload(host.context, version?.download_uri)
		dialog.dialog!!.dismiss()
	}
}
