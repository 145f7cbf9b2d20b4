/*
 * Binds one channel row of the currently selected group into a recycled ChannelItemView. A new
 * view gets a ViewHolder that caches its four text views and is stored in the view's tag, and
 * recycled views read that holder back. The quality label shows the chosen source's rate text or
 * is hidden. The program line is filled by EpgManager through a callback when the channel has an
 * EPG url, and otherwise shows fixed placeholder text.
 */
package cc.beltavel.tv.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.EpgManager
import cc.beltavel.tv.view.ChannelItemView

class ChannelListAdapter(channelGroupKts: List<ChannelGroup>, ctx: Context) : cc.beltavel.tv.base.ChannelListAdapter(channelGroupKts, ctx) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        val view: ChannelItemView
        if (convertView == null) {
            view = ChannelItemView(context)
            viewHolder = ViewHolder()
            viewHolder.numberTv = view.numberView
            viewHolder.nameTv = view.nameView
            viewHolder.qualityTv = view.qualityView
            viewHolder.programTv = view.programView

            view.tag = viewHolder
        } else {
            // This cast holds only because every view this adapter creates is a ChannelItemView,
            // so recycled views come back as the same type.
            view = convertView as ChannelItemView
            viewHolder = view.tag as ViewHolder
        }
        // The row is looked up in the current group, then by position, and a null anywhere on that
        // path leaves channel null.
        val channel = channelGroups?.get(currentGroupIndex())?.channels?.get(position)

        //number
        viewHolder.numberTv?.text = channel?.number.toString()
        //name
        viewHolder.nameTv?.text = channel?.name ?: ""
        //quality
        if (channel?.sources == null || (channel.sources!!.size == 0 || channel.sources?.get(channel.recordSourcePos)?.rate_zh_cn.isNullOrEmpty())){
            // Hidden when there are no sources, the list is empty, or the source at
            // recordSourcePos has no rate text.
            viewHolder.qualityTv?.visibility = View.GONE
        }else{
            viewHolder.qualityTv?.visibility = View.VISIBLE
            viewHolder.qualityTv?.text = channel.sources[channel.recordSourcePos].rate_zh_cn
        }

        //epg
        if (!channel?.epg_url.isNullOrEmpty()){
            // The callback gets the adapter, the group index at bind time and this row's holder.
            EpgManager.loadEpg(channel?.name, channel?.epg_url, EpgLoadCallback(this, currentGroupIndex(), viewHolder))
        }else{
            view.programView?.text = "暂无节目信息"
        }

        return view
    }

    inner class ViewHolder {
        var numberTv: TextView? = null
        var nameTv: TextView? = null
        var qualityTv: TextView? = null
        var programTv: TextView? = null
    }
}
