/*
 * Lists mall categories, each row showing a category name above a nested RecyclerView of its
 * sub-categories, followed by one extra blank placeholder row. Binding a category creates a fresh
 * MallSubCategoryAdapter for its sub-list and wires that adapter's click callback. A tap on
 * sub-item n then reports the parent categoryId and the n-th sub-category's subCategoryId to the
 * listener set through setOnItemClickListener. setData swaps the category list and refreshes every
 * row.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.CategoryInfoModelResponse
import com.evnevan.superfarm.entity.SubCategoryResponse
import com.evnevan.superfarm.other.PostItemDecorationGrid

/**
 * @description 商城分类列表adapter
 */
class MallCategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mData: List<CategoryInfoModelResponse> = ArrayList()

    /**
     * Null until setOnItemClickListener is called, and sub-item taps before then are ignored.
     */
    private var mListener: OnItemClickListener? = null

    fun setData(dataList: List<CategoryInfoModelResponse>) {
        mData = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mall_category, parent, false)
        if (viewType == VIEW_TYPE_NORMAL) {
            holder = ViewHolder(view)
        } else {
            // 占位视图，高度与列表一致
            val view = View(parent.context)
            // The placeholder takes the RecyclerView's current height, which leaves enough room
            // after the data for the last category to scroll up to the top.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height)
            holder = FooterViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // Adds one row for the placeholder. With 3 categories, positions 0–2 are categories and
        // position 3 is the placeholder, and an empty list still has 1 row.
        return mData.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the last data index is the placeholder. With an empty list, mData.size
        // - 1 is -1, so position 0 becomes the placeholder.
        return if (position > mData.size - 1) {
            VIEW_TYPE_PLACE
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses the same bound as getItemViewType, so the cast below only runs on rows built as
        // ViewHolder, and the placeholder binds nothing.
        if (position <= mData.size - 1) {
            val category = mData[position]
            holder as ViewHolder
            holder.tvCategoryName.text = category.categoryName

            // A new sub-adapter is made on every bind, so a recycled row never keeps another
            // category's sub-items or click listener.
            val subAdapter = MallSubCategoryAdapter(category.subCategories)

            holder.rvSubCategory.adapter = subAdapter
            // Recycled holders keep the decorations already added, and each addItemDecoration call
            // adds another one, so the grid decoration is added only once per nested list.
            if (holder.rvSubCategory.itemDecorationCount == 0) {
                holder.rvSubCategory.addItemDecoration(PostItemDecorationGrid())
            }
            subAdapter.notifyDataSetChanged()
            subAdapter.setOnItemClickListener(object : MallSubCategoryAdapter.OnItemClickListener {
                // category is captured from this bind, so the ids reported are those of the
                // category shown when the sub-list was bound.
                override fun itemClick(subPosition: Int) {
                    mListener?.subItemClick(
                        category.categoryId,
                        category.subCategories[subPosition].subCategoryId
                    )
                }
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCategoryName: TextView = itemView.findViewById(R.id.tv_category_name)
        val rvSubCategory: RecyclerView = itemView.findViewById(R.id.rv_sub_category)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object{
        /**
         * onCreateViewHolder treats any type other than VIEW_TYPE_NORMAL as the placeholder.
         */
        const val VIEW_TYPE_PLACE = 0
        const val VIEW_TYPE_NORMAL = 1
    }

    /**
     * 设置点击监听
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    interface OnItemClickListener {
        /**
         * 子分类标签点击回调
         */
        fun subItemClick(categoryId: String?, subCategoryId: String?)
    }
}
