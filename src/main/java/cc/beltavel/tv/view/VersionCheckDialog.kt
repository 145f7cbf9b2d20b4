/*
 * Shows an update prompt for a Version in a custom Dialog, exposing the dialog and its update and
 * cancel buttons for the caller to wire up.
 */
package cc.beltavel.tv.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import cc.beltavel.tv.model.Version
import cc.beltavel.tv.sanzhibo.R

class VersionCheckDialog {
    var dialog: Dialog? = null
        private set
    var updateButton: Button? = null
        private set
    var cancelButton: Button? = null
        private set

    fun dismiss() {
        dialog?.dismiss()
    }

    fun show(context: Context, version: Version?) {
        // A null version shows nothing and leaves any earlier dialog and buttons unchanged.
        version ?: return
        dialog = Dialog(context, R.style.dialog)
        val view = LayoutInflater.from(context).inflate(R.layout.view_dialog_version_check, null)
        val versionName = view.findViewById<TextView>(R.id.version_tv_name)!!
        val versionContent = view.findViewById<TextView>(R.id.version_tv_content)!!
        updateButton = view.findViewById(R.id.version_btn_update)
        cancelButton = view.findViewById(R.id.version_btn_cancel)

        // Gives the update button initial focus.
        updateButton!!.requestFocus()

        versionName.text = "发现新版本：V" + version.version
        versionContent.text = version.description

        dialog!!.setContentView(view)

        // On API 17 and up, isDestroyed is checked so show is skipped for a destroyed Activity;
        // older APIs lack isDestroyed and always show the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !(context as Activity).isDestroyed) {
            dialog!!.show()
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog!!.show()
        }
    }
}
