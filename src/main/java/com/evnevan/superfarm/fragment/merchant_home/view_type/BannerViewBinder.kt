/*
 * Shows a BannerEntity as a BGABanner image carousel in a MultiType list, where the holder's root
 * view is itself the banner. On bind, each entry's imagePath becomes one banner page, and Glide
 * loads that page's image. A tap on a page looks up the entry at the same index in images and
 * opens a detail screen picked by its target string.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.action_detail.ActionDetailActivity
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import me.drakeet.multitype.ItemViewBinder

class BannerViewBinder : ItemViewBinder<BannerEntity, BannerViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: BannerEntity) {
        // A null images list returns before any setup, so a recycled holder keeps the adapter,
        // data and delegate from its last item.
        val images = item.images ?: return
        val banner = holder.banner
        // Auto-play only with two or more pages: one image gives false and the banner stays still.
        banner.setAutoPlayAble(images.size > 1)
        // Each page's model is the path string from list; the page view must be an ImageView, and
        // the placeholder shows until Glide finishes loading.
        banner.setAdapter(BGABanner.Adapter<View, Any> { banner, itemView, model, position ->
            Glide.with(banner.context)
                .load(model)
                .transition(DrawableTransitionOptions().crossFade())
                .placeholder(R.drawable.ic_place_holder)
                .into(itemView as ImageView)
        })
        // Paths are added in the same order as images, so a page position in the delegate indexes
        // straight back into images.
        val list = ArrayList<String?>()
        for (repose in images) {
            list.add(repose.imagePath)
        }
        banner.setData(list, null)
        banner.setDelegate(BGABanner.Delegate<View, Any> { bgaBanner, view, model, position ->
            val imageRepose = images[position]
            // A target matching none of the four strings does nothing; COMMODITY passes targetId
            // as a string, the others pass it unchanged.
            when (imageRepose.target) {
                "COMMODITY" -> CommodityDetailActivity.startAction(banner.context, imageRepose.targetId.toString())
                "ACTIVITY" -> ActionDetailActivity.startAction(banner.context, imageRepose.targetId)
                "MERCHANT" -> MerchantActivity.startAction(banner.context, imageRepose.targetId)
                "ADOPYT" -> AdoptDetailActivity.startAction(banner.context, imageRepose.targetId)
            }
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_banner, parent, false)
        return ViewHolder(root)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires the root of item_home_banner to be a BGABanner, or holder creation
         * throws ClassCastException.
         */
        val banner: BGABanner            = itemView as BGABanner
    }

}
