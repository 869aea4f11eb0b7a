package com.evnevan.superfarm.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.bgabanner.BGABanner

import com.evnevan.core.glide.GlideApp
import com.evnevan.superfarm.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import me.drakeet.multitype.ItemViewBinder

/**
 * Binds a list of images into a BGABanner that is the whole row, and loads each page with Glide.
 * Auto-play is on only when there is more than one image. Each bind installs a new adapter, then
 * hands the banner the image paths as its models, one per image and in the same order.
 */
class BannerViewBinder : ItemViewBinder<BannerEntity, BannerViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BannerEntity) {
        val banner = holder.banner

        // For example, one image gives false, so a single banner stays still; two or more give
        // true.
        banner.setAutoPlayAble(item.images.size > 1)
        banner.setAdapter(object : BGABanner.Adapter<View, Any> {
            // The model here is a path string from newList; it is loaded center-cropped with a
            // cross-fade, and the placeholder shows until the image arrives.
            override fun fillBannerItem(bgaBanner: BGABanner?, view: View?, model: Any?, position: Int) {
                GlideApp.with(banner.context)
                    .load(model)
                    .transform(CenterCrop())
                    .transition(DrawableTransitionOptions().crossFade())
                    .placeholder(R.drawable.ic_place_holder)
                    .into(view as ImageView)
            }
        })

        // Null paths are kept, so the number and order of pages match item.images.
        val newList = ArrayList<String?>()
        item.images.forEach { newList.add(it.imagePath) }
        banner.setData(newList, null)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_home_banner, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root of the inflated layout is the BGABanner itself, so this cast succeeds; any
         * other root type would throw ClassCastException.
         */
        val banner: BGABanner = itemView as BGABanner
    }
}
