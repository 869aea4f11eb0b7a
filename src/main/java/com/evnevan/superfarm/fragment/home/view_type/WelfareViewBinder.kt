/*
 * Binds a row holding one image from item_home_welfare and forwards taps to a single
 * OnItemClickListener. That listener is stored in the binder and shared by every row it creates.
 * It must be set through setOnItemClickListener; until then taps do nothing.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

import me.drakeet.multitype.ItemViewBinder

class WelfareViewBinder : ItemViewBinder<WelfareEntity, WelfareViewBinder.ViewHolder>() {

    /**
     * Read at click time rather than bind time, so a listener set after rows are bound still
     * receives their taps.
     */
    private var mListener: OnItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivWelfare: ImageView = itemView.findViewById(R.id.iv_home_welfare)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: WelfareEntity) {
        holder.ivWelfare.setOnClickListener {
            // The receiver gets only the clicked ImageView; no item or position is passed.
            mListener?.onItemClick(it)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_welfare, parent, false)
        return ViewHolder(root)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }


    interface OnItemClickListener {
        fun onItemClick(view: View)
    }
}
