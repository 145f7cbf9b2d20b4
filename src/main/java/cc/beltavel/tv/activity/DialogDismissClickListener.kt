/*
 * A click handler for the version-check dialog that dismisses it and then resumes the splash
 * launch through continueLaunch.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.view.VersionCheckDialog
import android.view.View

class DialogDismissClickListener(
        private val activity: SplashActivity,
        private val dialog: VersionCheckDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dlg = dialog.dialog
        // dialog.dialog must be non-null when clicked, or the !! throws.
        dlg!!.dismiss()
        activity.continueLaunch()
    }

}
