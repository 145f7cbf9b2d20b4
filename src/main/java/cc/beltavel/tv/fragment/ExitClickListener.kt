package cc.beltavel.tv.fragment

import android.view.View

/**
 * "再看一会": closes the exit dialog and goes back to the channel.
 */
class ExitClickListener(private val fragment: ExitDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismiss()
    }
}
