/*
 * Binds the home list's filter bar row for the MultiType adapter. onCreateViewHolder inflates the
 * bar layout, and onBindViewHolder wires its four text options to a single shared listener.
 * Tapping one of the three sort options turns that option green and the other two gray, then calls
 * the matching listener method. The menu option instead hands the listener the whole row view. The
 * listener is set through setOnFilterClickListener and must be set before any tap.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

import me.drakeet.multitype.ItemViewBinder

class FilterBarViewBinder : ItemViewBinder<FilterBarEntity, FilterBarViewBinder.ViewHolder>() {
    /**
     * Declared lateinit, so a tap that happens before setOnFilterClickListener throws instead of
     * being ignored.
     */
    private lateinit var mListener: OnFilterClickListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val tvFilterOptions: TextView = itemView.findViewById(R.id.tv_home_filter_options)
        val tvNearestOption: TextView = itemView.findViewById(R.id.tv_home_nearest_option)
        val tvPopularOption: TextView = itemView.findViewById(R.id.tv_home_popular_option)
        val tvOptionMenu: TextView = itemView.findViewById(R.id.tv_home_option_menu)
    }

    /**
     * The item is never read. The highlight exists only in the text colors, and binding does not
     * reset them, so a rebound holder keeps whatever colors it last had.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: FilterBarEntity) {
        holder.tvFilterOptions.setOnClickListener {
            holder.tvFilterOptions.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGreen))
            holder.tvNearestOption.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGray28))
            holder.tvPopularOption.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGray28))
            mListener.complexFilter()
        }
        holder.tvNearestOption.setOnClickListener {
            holder.tvFilterOptions.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGray28))
            holder.tvNearestOption.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGreen))
            holder.tvPopularOption.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGray28))
            mListener.nearestFilter()
        }
        holder.tvPopularOption.setOnClickListener {
            holder.tvFilterOptions.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGray28))
            holder.tvNearestOption.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGray28))
            holder.tvPopularOption.setTextColor(ContextCompat.getColor(it.context, R.color.colorTextGreen))
            mListener.popularFilter()
        }
        holder.tvOptionMenu.setOnClickListener {
            // Passes the whole bar row rather than the tapped text view.
            mListener.menuFilter(holder.rootView)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        val root = inflater.inflate(R.layout.item_home_filter_bar, parent, false)
        return ViewHolder(root)
    }

    fun setOnFilterClickListener(listener: OnFilterClickListener) {
        mListener = listener
    }

    interface OnFilterClickListener {
        fun complexFilter()
        fun nearestFilter()
        fun popularFilter()
        fun menuFilter(rootView: View)
    }
}
