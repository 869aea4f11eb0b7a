/*
 * Binds each discovery post to a row showing the merchant avatar and name, publish time, title,
 * text, a nested image grid, and the follow and like toggles. setData swaps the whole list and
 * redraws every row. The row views only report follow and like taps to the registered listener and
 * never change the item. The listener's owner must therefore update the item's flags and counts
 * and then refresh the adapter before the new state shows. Taps made before a listener is set do
 * nothing.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.DiscoverResponse
import com.evnevan.superfarm.extension.loadWithCircle
import com.evnevan.superfarm.extension.localString

/**
 * 发现页动态列表：商家、内容、九宫图、点赞和关注
 */
class FoundAdapter : RecyclerView.Adapter<FoundAdapter.ViewHolder>() {

    /**
     * setData replaces this by reference and does not copy it, so later changes to the caller's
     * items appear on the next bind.
     */
    private var mData: List<DiscoverResponse> = ArrayList()
    private var mListener: OnFoundOperateListener? = null

    fun setData(dataList: List<DiscoverResponse>) {
        mData = dataList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivMerchantAvatar: ImageView = itemView.findViewById(R.id.iv_merchant_avatar)
        val tvMerchantName: TextView = itemView.findViewById(R.id.tv_merchant_name)
        val tvPublishTime: TextView = itemView.findViewById(R.id.tv_publish_time)
        val tvFollow: TextView = itemView.findViewById(R.id.tv_follow)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_found_title)
        val tvContent: TextView = itemView.findViewById(R.id.tv_found_content)
        val rvImages: RecyclerView = itemView.findViewById(R.id.rv_found_images)
        val tvLike: TextView = itemView.findViewById(R.id.tv_like)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_found, parent, false))

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.ivMerchantAvatar.loadWithCircle(item.avatarPath, R.drawable.ic_avatar)
        holder.tvMerchantName.text = item.merchantName
        holder.tvPublishTime.text = item.publishTimeStr
        holder.tvTitle.text = item.title
        holder.tvContent.text = item.content
        // Every bind makes a new image adapter, so a recycled row never keeps the previous post's
        // pictures.
        holder.rvImages.adapter = FoundImageAdapter(item.imageModels)

        // The activated state and the text both come from item.followed on every bind, so a
        // recycled row cannot keep another post's follow state.
        holder.tvFollow.isActivated = item.followed
        holder.tvFollow.setText(if (item.followed) R.string.merchant_has_follow else R.string.merchant_follow)
        holder.tvFollow.setOnClickListener { mListener?.followClick(item) }

        holder.tvLike.isActivated = item.liked
        // The like string must take one format argument, and the count fills it as text. For
        // example, 12 likes puts "12" into that string.
        holder.tvLike.localString(R.string.found_like_count, item.likeTimes.toString())
        holder.tvLike.setOnClickListener { mListener?.likeClick(item) }
    }

    fun setOnFoundOperateListener(listener: OnFoundOperateListener) {
        mListener = listener
    }

    interface OnFoundOperateListener {
        fun likeClick(item: DiscoverResponse)
        fun followClick(item: DiscoverResponse)
    }
}
