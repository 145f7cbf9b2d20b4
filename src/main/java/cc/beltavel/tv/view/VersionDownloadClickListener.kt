/*
 * On click, asks the host's update checker to download the version's file and then dismisses the
 * dialog.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.model.Version

internal class VersionDownloadClickListener(private val host: SettingDialogView,
                                            private val version: Version?,
                                            private val dialog: VersionCheckDialog) : View.OnClickListener {

	override fun onClick(view: View) {
		// A null update checker skips the download, and the dismiss still runs.
		host.getUpdateChecker()?.startDownload(host.context, version?.download_uri)
		dialog.dialog!!.dismiss()
	}
}
