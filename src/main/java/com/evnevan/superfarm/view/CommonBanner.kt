/*
 * Shows a cycling carousel of images inside a FrameLayout, loading each image through Glide with a
 * center crop, cross-fade and placeholder. The constructor inflates and configures the carousel
 * once. Callers then pass image paths to setData, and can pause or resume cycling with stopLoop
 * and startLoop.
 */
package com.evnevan.superfarm.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.evnevan.core.glide.GlideApp
import com.evnevan.superfarm.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

class CommonBanner @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0): FrameLayout(mContext, attrs, defStyleAttr){

    var bannerView: Banner? = null

    init {
        initView()
    }

    private fun initView() {
        // With this as the root, the layout is attached to the FrameLayout, so findViewById
        // searches the inflated tree.
        bannerView = LayoutInflater.from(context).inflate(R.layout.view_common_banner, this)
            .findViewById(R.id.banner_view)
        bannerView?.setImageLoader(GlideImageLoader())
        bannerView?.setDelayTime(5000)
    }

    fun setData(banners: List<String>) {
        if (bannerView == null) {
            return
        }
        // An empty list hides the carousel. A single image shows it with cycling off, and two or
        // more turn cycling on before the images are set and the carousel restarted.
        if (banners.size == 0) {
            bannerView?.visibility = View.GONE
            return
        } else {
            bannerView?.visibility = View.VISIBLE
        }
        if (banners.size < 2) {
            bannerView?.isAutoPlay(false)
        } else {
            bannerView?.isAutoPlay(true)
        }
        bannerView?.setImages(banners)
        bannerView?.start()
    }

    fun startLoop() {
        bannerView?.startAutoPlay()
    }

    fun stopLoop() {
        bannerView?.stopAutoPlay()
    }

    inner class GlideImageLoader: ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            // Any path that is not a String is ignored, which leaves the image view unchanged.
            if (path is String) {
                GlideApp.with(context).load(path).transform(CenterCrop()).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.ic_place_holder).into(imageView)
            }
        }

        override fun createImageView(context: Context): ImageView {
            return ImageView(context)
        }
    }

}
