/*
 * Lists followed merchants, binding each row's cover image, name and star rating from a
 * MerchantResponse. Tapping the row's enter button opens MerchantActivity with that merchant's id.
 * setData replaces the list and redraws all rows. Views are looked up through SimpleRcvViewHolder
 * as nullable, and any that are missing from the layout are skipped.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.entity.MerchantResponse
import com.evnevan.superfarm.extension.load

/**
 * @description 关注商家列表adapter
 */
class MerchantFavorAdapter: RecyclerView.Adapter<SimpleRcvViewHolder>() {
    private var mMerchantList: List<MerchantResponse> = ArrayList()

    fun setData(list: List<MerchantResponse>) {
        mMerchantList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRcvViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_follow_merchant, parent, false)
        return SimpleRcvViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleRcvViewHolder, position: Int) {
        val response = mMerchantList[position]

        val ivCover:ImageView? = holder.getView(R.id.iv_company_icon) as ImageView?
        ivCover?.load(response.coverPath)

        val tvName: TextView? = holder.getView(R.id.tv_company_name) as TextView?
        tvName?.text = response.merchantName

        // starLevel is converted to Float for the bar, so a level of 4 sets a rating of 4.0.
        val ratingBar: RatingBar? = holder.getView(R.id.rb_favor) as RatingBar?
        ratingBar?.rating = response.starLevel.toFloat()

        val enterBtn: TextView? = holder.getView(R.id.tv_enter) as TextView?
        enterBtn?.setOnClickListener{
            // response is captured per bind, so the id passed is that of the merchant bound to
            // this row when the listener was set.
            MerchantActivity.startAction(it.context, response.merchantId)
        }
    }

    override fun getItemCount(): Int {
        return mMerchantList.size
    }
}
