/*
 * Shows a category's sub-categories as cards with a cover image and a name, and reports taps by
 * position only. MallCategoryAdapter builds one of these per category, passing the sub-category
 * list to the secondary constructor, and maps the reported position back to a sub-category id.
 * With the no-argument constructor the list stays empty.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.SubCategoryResponse
import com.evnevan.superfarm.extension.load

/**
 * @description 分类标签的adapter
 */
class MallSubCategoryAdapter() :
    RecyclerView.Adapter<MallSubCategoryAdapter.ViewHolder>() {

    private var mData: MutableList<SubCategoryResponse> = ArrayList()
    private var mListener: OnItemClickListener? = null

    constructor(dataList: List<SubCategoryResponse>): this() {
        // Keeps the passed list itself, so positions here line up with the parent's subCategories
        // list, which MallCategoryAdapter indexes on click.
        mData = dataList as MutableList<SubCategoryResponse>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mall_sub_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val response = mData[position];
        holder.ivCategory.load(response.coverPath)
        holder.tvCategoryName.text = response.subCategoryName

        // The position captured at bind time is what itemClick reports, and the parent uses it as
        // an index into the same list.
        holder.rootView.setOnClickListener{
            mListener?.itemClick(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCategory: ImageView = itemView.findViewById(R.id.iv_sub_category)
        val tvCategoryName: TextView = itemView.findViewById(R.id.tv_sub_category_name)
        val rootView: View = itemView
    }

    /**
     * 设置点击监听
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        // Only one listener is held, and a later call replaces the earlier one.
        mListener = listener
    }

    interface OnItemClickListener {
        /**
         * 子分类标签点击回调
         */
        fun itemClick(subPosition: Int)
    }
}
