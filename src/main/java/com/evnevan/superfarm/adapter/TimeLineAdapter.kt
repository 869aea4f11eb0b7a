/*
 * Shows adoption trace logs as a vertical timeline, one row per log, with its description,
 * creation time and a strip of thumbnails. getItemViewType tells each row whether it is first,
 * last, middle or only. The holder passes that view type to the timeline view once, when the
 * holder is created. Because holders are only recycled within their own view type, a row never
 * gets another position's line style. The thumbnail strip is rebuilt from scratch on each bind.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.AdoptOrderTracelogModel
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.loadWithCorner
import com.github.vipulasri.timelineview.TimelineView

/**
 * 认养进度时间轴: one row per trace log, its text, time and pictures.
 */
class TimeLineAdapter : RecyclerView.Adapter<TimeLineAdapter.ViewHolder>() {

    /**
     * Assigned directly with no notify, so the caller must refresh the adapter after setting it.
     */
    var mTraceLogs: MutableList<AdoptOrderTracelogModel> = ArrayList()

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val tvTraceDesc: TextView = itemView.findViewById(R.id.tv_trace_desc)
        val tvTraceTime: TextView = itemView.findViewById(R.id.tv_trace_time)
        val llTraceImages: LinearLayout = itemView.findViewById(R.id.ll_trace_images)
        val timeLineView: TimelineView = itemView.findViewById(R.id.time_line)

        // Running initLine once per holder is enough because a holder only ever serves rows of the
        // view type it was created with.
        init {
            timeLineView.initLine(viewType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_time_line, parent, false),
            viewType
        )

    override fun getItemCount() = mTraceLogs.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val traceLog = mTraceLogs[position]
        holder.tvTraceDesc.text = traceLog.description
        holder.tvTraceTime.text = traceLog.createTime
        // Old thumbnails are removed first, because the holder may have been recycled from a row
        // with different images.
        holder.llTraceImages.removeAllViews()
        // A null image list and an empty one both hide the strip, so no blank gap is left under
        // the time.
        holder.llTraceImages.visibility = if (traceLog.images.isNullOrEmpty()) View.GONE else View.VISIBLE
        traceLog.images?.forEach { url ->
            ImageView(holder.itemView.context).apply {
                // Each thumbnail is 60 dp square with a 5 dp gap after it. At density 2.0 that is
                // 120 px with a 10 px gap.
                layoutParams = LinearLayout.LayoutParams(dp2px(60f), dp2px(60f)).also { it.marginEnd = dp2px(5f) }
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The corner radius is given in dp and converted to pixels inside loadWithCorner.
                loadWithCorner(url, 5f)
                holder.llTraceImages.addView(this)
            }
        }
    }

    /**
     * First, last, middle or only row, so the line ends are drawn right.
     */
    override fun getItemViewType(position: Int): Int =
        TimelineView.getTimeLineViewType(position, itemCount)
}
