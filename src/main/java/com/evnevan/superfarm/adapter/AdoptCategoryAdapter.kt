/*
 * Lists adoption sub-types as cover images with names. Glide loads each cover and shows a
 * placeholder until the image arrives. Tapping a row passes that row's subTypeId to the optional
 * OnItemClickListener. setData replaces the list and redraws every row.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.core.glide.GlideApp
import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.AdoptSubTypeResponse

class AdoptCategoryAdapter : RecyclerView.Adapter<AdoptCategoryAdapter.ViewHolder>() {
    private var mCategories: List<AdoptSubTypeResponse> = ArrayList()

    /**
     * Nullable, so taps before setOnItemClickListener is called, or with no listener at all, are
     * ignored.
     */
    private var mListener: OnItemClickListener? = null

    fun setData(categories: List<AdoptSubTypeResponse>) {
        this.mCategories = categories
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_adopt_type, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = mCategories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val categoryItem = mCategories[position]
        // Binding the load to the ImageView ties the request to that view.
        GlideApp.with(holder.ivCover).load(categoryItem.coverPath).placeholder(R.drawable.ic_place_holder)
            .into(holder.ivCover)
        holder.tvName.text = categoryItem.subTypeName
        holder.rootView.setOnClickListener {
            // Passes the subTypeId captured when the row was bound.
            mListener?.itemClick(categoryItem.subTypeId)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView = itemView
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }

    interface OnItemClickListener {
        fun itemClick(subTypeId: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }
}
