/*
 * Binds a banner row whose inflated root view is itself the CommonBanner. Each bind passes the
 * banner the image paths and sets a click listener. A click maps the reported position back to an
 * image and opens a detail screen chosen by that image's target string, passing its targetId.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.action_detail.ActionDetailActivity
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.view.CommonBanner

import me.drakeet.multitype.ItemViewBinder

class BannerViewBinder : ItemViewBinder<BannerEntity, BannerViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BannerEntity) {
        // For images with paths [null, b, c], the banner gets [b, c], and a click at position 1
        // resolves to the third image.
        holder.banner.setData(item.images.mapNotNull { it.imagePath })
        // bannerView is nullable; when it is null, no listener is set and clicks do nothing.
        holder.banner.bannerView?.setOnBannerListener {
            // The banner reports a position among the images it shows, those with a path.
            val image = item.images.filter { entry -> entry.imagePath != null }[it]
            // Any target string other than these four does nothing; the commodity screen takes the
            // id as a string.
            when (image.target) {
                "ACTIVITY" -> ActionDetailActivity.startAction(holder.banner.context, image.targetId)
                "MERCHANT" -> MerchantActivity.startAction(holder.banner.context, image.targetId)
                "COMMODITY" -> CommodityDetailActivity.startAction(holder.banner.context, "${image.targetId}")
                "ADOPYT" -> AdoptDetailActivity.startAction(holder.banner.context, image.targetId)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_home_banner_v2, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout's root must be a CommonBanner, or this cast throws a ClassCastException.
         */
        val banner: CommonBanner = itemView as CommonBanner
    }
}
