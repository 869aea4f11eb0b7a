/*
 * Shows an ImageEntity's drawable as one row in a MultiType list. Each holder finds iv_image once,
 * when it is created, and every later bind only swaps the drawable on that view.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.R
import me.drakeet.multitype.ItemViewBinder

class ImageViewBinder : ItemViewBinder<ImageEntity, ImageViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ImageEntity) {
        holder.image.setImageDrawable(item.drawable)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_image, parent, false)
        return ViewHolder(root)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Lookup runs once per holder, so rebinding never searches the view tree; it gives null if
         * the layout lacks iv_image.
         */
        val image = itemView.findViewById<ImageView>(R.id.iv_image)
    }
}
