/*
 * Dialog fragment that shows a SettingDialogView. It shrinks its window to wrap the content and
 * lets a touch outside cancel it.
 */
package cc.beltavel.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cc.beltavel.tv.base.BaseDialogFragment
import cc.beltavel.tv.sanzhibo.R
import cc.beltavel.tv.view.SettingDialogView

class SettingDialogFragment : BaseDialogFragment() {
    init {
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView = SettingDialogView(context!!)

        // The dialog and its window already exist when onCreateView runs. Wrap-content sizing here
        // overrides the theme's full-screen size.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true)

        return dialogView
    }
}
