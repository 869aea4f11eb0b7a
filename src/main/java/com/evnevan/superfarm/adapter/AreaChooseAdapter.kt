/*
 * Shows a list of AreaEntity rows and keeps exactly one selected when the user taps. A tap clears
 * bSelected on every entity, sets it on the tapped one, rebinds all rows, then passes that entity
 * to the listener. setData keeps the caller's list reference, so the bSelected flags are written
 * into the caller's own entities.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.AreaEntity

class AreaChooseAdapter : RecyclerView.Adapter<AreaChooseAdapter.ViewHolder>() {

    private var mAreaList = listOf<AreaEntity>()
    private var mListener: OnItemClickListener? = null

    fun setData(dataList: List<AreaEntity>) {
        mAreaList = dataList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_area, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvAreaName.text = mAreaList[position].areaName
        // The activated state follows the bSelected flag, so each rebind shows the current
        // selection.
        holder.rootView.isActivated = mAreaList[position].bSelected

        // Clear first, then set. This keeps a single selected entity even if several were flagged
        // before.
        holder.rootView.setOnClickListener {
            for (item in mAreaList) {
                item.bSelected = false
            }
            mAreaList[position].bSelected = true
            notifyDataSetChanged()
            // The rows are rebound before the callback runs. If no listener is set, the tap only
            // changes the selection.
            mListener?.itemClick(mAreaList[position])
        }
    }

    override fun getItemCount(): Int {
        return mAreaList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val tvAreaName: TextView = itemView.findViewById(R.id.tv_area_name)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    interface OnItemClickListener {
        fun itemClick(entity: AreaEntity)
    }
}
