/*
 * A click handler that asks the activity's versionUtil, when present, to download the APK at
 * download_uri; a null version passes a null URI. It then dismisses the dialog.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Version
import cc.beltavel.tv.view.VersionCheckDialog
import android.view.View

class VersionUpdateClickListener(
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
