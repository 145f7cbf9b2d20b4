/*
 * Closes the wrapped dialog of a VersionCheckDialog when the attached view is clicked.
 */
package cc.beltavel.tv.view

import android.view.View

internal class DialogDismissClickListener constructor(private val dialog: VersionCheckDialog) : View.OnClickListener {
	override fun onClick(view: View) {
		dialog.dialog!!.dismiss()
	}
}
