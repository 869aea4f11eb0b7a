/*
 * Shows shipment tracking steps as a vertical timeline, one row per ExpressDotData with its
 * message and time. The view type is TimelineView's position type, worked out from the row index
 * and the total count. Rows therefore differ by where they sit in the list, so first, middle and
 * last rows end up in separate holder pools.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.ExpressDotData
import com.github.vipulasri.timelineview.TimelineView

class ExpressInfoAdapter : RecyclerView.Adapter<ExpressInfoAdapter.ViewHolder>() {

    /**
     * Public and replaced directly, and nothing here calls notify, so the caller must notify after
     * swapping the list.
     */
    var expressDotItems : List<ExpressDotData> = ArrayList()

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView){
        val tvExpressMessage : TextView = itemView.findViewById(R.id.tv_express_message)
        val tvExpressTime :  TextView = itemView.findViewById(R.id.tv_express_time)
        val timeLineView : TimelineView = itemView.findViewById(R.id.time_line)
        init {
            // The line ends are drawn once at creation from the view type, which is correct only
            // because the pools are split by position type.
            timeLineView.initLine(viewType)
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_express_info, parent, false),
            viewType
        )

    override fun getItemCount() = expressDotItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val expressDotItem = expressDotItems[position]
        holder.tvExpressMessage.text = expressDotItem.context
        holder.tvExpressTime.text = expressDotItem.time
    }

    override fun getItemViewType(position: Int): Int {
        return TimelineView.getTimeLineViewType(position, itemCount)
    }


}
