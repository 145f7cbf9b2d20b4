/*
 * Turns a click on a ListView row into a selectAndPlay call on the owning ChannelListView, passing
 * the row's Channel item and its position.
 */
package cc.beltavel.tv.view

import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import cc.beltavel.tv.model.Channel

internal class ChannelClickListener(private val listView: ListView, private val owner: ChannelListView) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val channel = listView.getItemAtPosition(position) as Channel

        owner.selectAndPlay(channel, position)

    }
}
