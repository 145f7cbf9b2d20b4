/*
 * Full-screen dialog fragment that shows an ExitDialog and sends clicks on its menuTv to an
 * ExitClickListener. The view is built only while a context is attached; without one, onCreateView
 * returns null.
 */
package cc.beltavel.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cc.beltavel.tv.base.BaseDialogFragment
import cc.beltavel.tv.sanzhibo.R
import cc.beltavel.tv.utils.LogUtils
import cc.beltavel.tv.view.ExitDialog

class ExitDialogFragment : BaseDialogFragment() {
    private val TAG = "ExitDialogFragment"
    private var exitView: ExitDialog? = null

    init {
        // Set in init, before the fragment creates its dialog, so the theme applies to it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.debugLog.logDebug(TAG, "onCreateView")
        if (context != null) {
            exitView = ExitDialog(context!!)
            val exitBtn = exitView!!.menuTv
            exitBtn?.setOnClickListener(ExitClickListener(this))
        }
        return exitView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (exitView != null) {
            // Releases the dialog's reward timer together with the view, so it does not outlive
            // it.
            exitView!!.releaseRewardTimer()
        }
    }
}
