/*
 * Click handler that moves the owning list to its next group.
 */
package cc.beltavel.tv.base

import android.view.View

class DownClickListener(private val owner: ChannelListView) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.nextGroup()
    }
}
