/*
 * Shows an ImageEntity as a full image row from item_common_image. When the image has an
 * aspectRatio, it is sized with loadAspectByScreen.
 */
package com.evnevan.superfarm.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.load
import com.evnevan.superfarm.extension.loadAspectByScreen
import me.drakeet.multitype.ItemViewBinder

class ImageViewBinder : ItemViewBinder<ImageEntity, ImageViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_common_image, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ImageEntity) {
        val ratio = item.image.aspectRatio
        // With no aspect ratio, the image loads at its own size.
        if (ratio != null) {
            holder.imageView.loadAspectByScreen(item.image.imagePath, ratio)
        } else {
            holder.imageView.load(item.image.imagePath)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout's root view must itself be an ImageView, or this cast throws
         * ClassCastException when the holder is created.
         */
        val imageView: ImageView = itemView as ImageView
    }

}
