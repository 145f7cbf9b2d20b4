/*
 * Shows a 70% opaque channel list that pages through channel groups and wraps D-pad movement at
 * the ends of the list. Subclasses hand over their title and arrow views through the protected
 * setters while setupView runs in init, since the arrow click listeners are attached right after
 * it. Changing group moves the adapter's current index in a cycle. The saved selection is restored
 * only when the shown group equals groupIndex; otherwise the list jumps to the top. The title and
 * the rows are refreshed after each change.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cc.beltavel.tv.adapter.ChannelListAdapter
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.LogUtils

abstract class ChannelListView(context: Context) : ChannelListMenu(context) {
    private var titleView: TextView? = null
    private var upArrow: ImageView? = null
    private var downArrow: ImageView? = null

    init {
        // 70% opaque black
        setBackgroundColor(0xB3000000.toInt())
        setupView()

        // The arrows are still null unless setupView set them, so only arrows set by then get a
        // listener.
        upArrow?.setOnClickListener(UpClickListener(this))
        downArrow?.setOnClickListener(DownClickListener(this))
    }

    protected fun setTitleView(titleView: TextView?) {
        this.titleView = titleView
    }

    protected fun setUpArrow(upArrow: ImageView?) {
        this.upArrow = upArrow
    }

    protected fun setDownArrow(downArrow: ImageView?) {
        this.downArrow = downArrow
    }

    override fun onGroupsChanged(channelGroups: List<ChannelGroup>, context: Context) {
        // A new adapter replaces the old one on every change. It takes listView's context rather
        // than the one passed in, so listView must already exist.
        channelAdapter = ChannelListAdapter(channelGroups, listView!!.context)
        listView!!.adapter = channelAdapter
    }

    override fun onChannelSelected(position: Int) {
        updateTitle()
    }

    fun updateTitle() {
        titleView?.text = channelAdapter?.getTitle() ?: ""
    }

    fun previousGroup() {
        val adapter: BaseChannelAdapter = channelAdapter ?: return

        // Wraps to the last group, e.g. with 5 groups index 0 becomes 4.
        if (adapter.getCurrentIndex() <= 0) {
            adapter.setCurrentIndex(adapter.getItems().size - 1)
        } else {
            adapter.setCurrentIndex(adapter.getCurrentIndex() - 1)
        }

        // Only the group that holds the saved selection gets it back; any other group starts at
        // row 0.
        if (adapter.groupIndex == adapter.getCurrentIndex()) {
            listView?.setSelection(adapter.getSelectedPosition())
        } else {
            listView?.setSelection(0)
        }


        updateTitle()
        // Redraws the rows so they show the newly current group.
        adapter.notifyDataSetChanged()
    }

    fun nextGroup() {
        val adapter: BaseChannelAdapter = channelAdapter ?: return

        // Wraps to the first group, e.g. with 5 groups index 4 becomes 0.
        if (adapter.getCurrentIndex() >= adapter.getItems().size - 1) {
            adapter.setCurrentIndex(0)
        } else {
            adapter.setCurrentIndex(adapter.getCurrentIndex() + 1)
        }

        if (adapter.groupIndex == adapter.getCurrentIndex()) {
            listView?.setSelection(adapter.getSelectedPosition())
        } else {
            listView?.setSelection(0)
        }

        updateTitle()
        adapter.notifyDataSetChanged()
    }

    fun handleKeyDown(view: View, keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.debugLog.logDebug(logTag, "onKeyDown----- $keyCode, $event")

        // Key-ups and null events return false and pass on unhandled.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        // The view must be a ListView, or the cast throws.
        val lv = view as ListView
        val position = lv.selectedItemPosition
        val size = lv.count

        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Only the wrap is handled here, e.g. with 10 rows, up on row 0 selects row 9;
                // other moves return false and the ListView moves itself.
                if (position == 0) {
                    lv.setSelection(size - 1)
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (position == size - 1) {
                    lv.setSelection(0)
                    return true
                }
            }
            // Left and right change group and always consume the key.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                previousGroup()
                updateTitle()
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                nextGroup()
                updateTitle()
                return true
            }
        }

        return false
    }

    /**
     * Consumes no key events here.
     */
    override fun onKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
