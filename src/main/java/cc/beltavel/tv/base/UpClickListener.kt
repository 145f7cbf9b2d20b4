/*
 * Click handler that moves the owning list to its previous group.
 */
package cc.beltavel.tv.base

import android.view.View

class UpClickListener(private val owner: ChannelListView) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.previousGroup()
    }
}
