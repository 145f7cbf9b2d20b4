/*
 * Any click on its view calls the owner's callToggleAutoStart.
 */
package cc.beltavel.tv.view

import android.view.View

class ReplayClickListener(private val owner: SettingDialogView) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.callToggleAutoStart()
    }
}
