/*
 * Shows a merchant's cover image as one row of a multi-type RecyclerView list. The ViewHolder
 * treats the inflated row itself as the ImageView, and binding passes the item's cover URL to the
 * loadFitWH extension.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.loadFitWH

import me.drakeet.multitype.ItemViewBinder

class MerchantCoverViewBinder : ItemViewBinder<MerchantCoverEntity, MerchantCoverViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: MerchantCoverEntity) {
        // When coverImgUrl is null, nothing is loaded and the ImageView is left as it is.
        item.coverImgUrl?.let {
            holder.coverImage.loadFitWH(it)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_merchant_cover, parent, false))
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root of item_merchant_cover must be an ImageView, or this cast throws
         * ClassCastException when the holder is created.
         */
        val coverImage = itemView as ImageView

    }

}
