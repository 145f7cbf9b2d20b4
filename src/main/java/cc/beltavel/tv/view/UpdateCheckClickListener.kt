/*
 * On any click, shows a short "checking for a new version" toast using the dialog view's context,
 * then calls the owner's callCheckUpdate.
 */
package cc.beltavel.tv.view

import android.view.View
import android.widget.Toast
import org.jetbrains.anko._LinearLayout

class UpdateCheckClickListener(private val dialogView: _LinearLayout,
                               private val owner: SettingDialogView) : View.OnClickListener {
    override fun onClick(v: View?) {
        Toast.makeText(dialogView.context, "正在检查新版本...", Toast.LENGTH_SHORT).show()
        owner.callCheckUpdate()
    }
}
