/*
 * Backs a RecyclerView with a list of browsing-history entries of any type. setData replaces the
 * whole list and triggers a full refresh, getItemCount follows that list's size, and each row is
 * inflated from the item_histroy_look layout into a ViewHolder that holds only its root view.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

/**
 * @description 历史浏览记录Adapter
 */
class HistoryLookAdapter: RecyclerView.Adapter<HistoryLookAdapter.ViewHolder>() {
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private var mHistoryList: List<Any> = ArrayList()

    fun setData(list: List<Any>){
        mHistoryList = list
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_histroy_look, parent, false)
        return HistoryLookAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
      return mHistoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }


    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
