/*
 * Binds a MerchantModel into a search-result row showing the merchant's cover image, name and star
 * rating, and makes the row's container open that merchant's page when tapped.
 */
package com.evnevan.superfarm.adapter.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.entity.MerchantModel
import com.evnevan.superfarm.extension.loadWithCorner

import me.drakeet.multitype.ItemViewBinder

class SearchMerchantViewBinder : ItemViewBinder<MerchantModel, SimpleRcvViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleRcvViewHolder {
        val view: View = inflater.inflate(R.layout.item_search_merchant, parent, false)
        return SimpleRcvViewHolder(view)
    }

    /**
     * Each bind overwrites the image, name and rating, so a recycled row keeps nothing from the
     * merchant shown before. starLevel is converted because RatingBar.rating takes a Float.
     */
    override fun onBindViewHolder(holder: SimpleRcvViewHolder, item: MerchantModel) {
        (holder.getView(R.id.iv_farm_avatar) as ImageView?)?.loadWithCorner(item.coverPath, 5f)
        (holder.getView(R.id.tv_farm_name) as TextView?)?.text = item.merchantName
        (holder.getView(R.id.rb_farm_rating) as AppCompatRatingBar?)?.rating = item.starLevel.toFloat()
        // The listener captures this item, so rebinding the row replaces it and a tap opens the
        // merchant last bound to the row.
        holder.getView(R.id.ll_merchant_container)
                ?.setOnClickListener {
                    MerchantActivity.startAction(it.context, item.merchantId)
                }
    }
}
