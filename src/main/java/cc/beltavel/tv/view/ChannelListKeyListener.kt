package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View

/**
 * The channel list's keys: wrap-around up and down, left and right change the group.
 */
internal class ChannelListKeyListener(private val owner: ChannelListView) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean = owner.handleKeyDown(v, keyCode, event)
}
