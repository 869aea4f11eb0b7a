/*
 * Shows images from a list of URL strings, one row per URL, each loaded with rounded corners.
 * Tapping an image opens GalleryActivity with the tapped position and the whole URL list.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.gallery.GalleryActivity
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.extension.loadWithCorner

class ImageViewAdapter : RecyclerView.Adapter<SimpleRcvViewHolder>() {
    /**
     * 存放图片的地址
     */
    var imgUrls: List<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRcvViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_view, parent, false)
        return SimpleRcvViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imgUrls.size
    }

    override fun onBindViewHolder(holder: SimpleRcvViewHolder, position: Int) {
        // The lookup result is cast to a nullable ImageView, so if the layout has no image_view
        // the row loads nothing and gets no click handler.
        val imageView = holder.getView(R.id.image_view) as ImageView?
        imageView?.loadWithCorner(imgUrls[position], 5f)
        // The lambda reads imgUrls when the tap happens, so the gallery receives whatever list the
        // property holds at that moment.
        imageView?.setOnClickListener {
            // The tapped position is passed as the starting index.
            GalleryActivity.startAction(it.context, position, imgUrls)
        }
    }
}
