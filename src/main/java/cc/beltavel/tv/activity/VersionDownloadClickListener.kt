/*
 * A click handler for the version dialog. It starts the APK download from the version's
 * download_uri when versionUtil exists, then dismisses the dialog without continuing the launch.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Version
import cc.beltavel.tv.view.VersionCheckDialog
import android.view.View

class VersionDownloadClickListener(
        private val activity: SplashActivity,
        private val version: Version?,
        private val dialog: VersionCheckDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.versionUtil?.downloadApk(activity, version?.download_uri)
        val dlg = dialog.dialog
        // dialog.dialog must be non-null at click time, or the !! throws.
        dlg!!.dismiss()
    }

}
