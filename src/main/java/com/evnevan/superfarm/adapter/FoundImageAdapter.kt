/*
 * Shows a fixed list of images as rounded square thumbnails, sized so three fit across the screen.
 * Tapping one opens the gallery at that image, with every image path passed in.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.gallery.GalleryActivity
import com.evnevan.superfarm.entity.ImageRepose
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.loadWithCorner

class FoundImageAdapter(val data: List<ImageRepose>) :
    RecyclerView.Adapter<FoundImageAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.iv_found)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_found_image, parent, false)
        )

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.imageView.loadWithCorner(data[position].imagePath, 5f)
        val screenWidth = holder.imageView.resources.displayMetrics.widthPixels
        // Subtracts two 15dp, two 20dp and two 3dp margins from the screen width, then splits the
        // rest into thirds. If dp2px gives 3 px per dp on a 1080 px screen, that is 1080 - 90 -
        // 120 - 18 = 852, so each side is 284 px.
        val width = ((screenWidth - 15f.dp2px() * 2 - 20f.dp2px() * 2 - 3f.dp2px() * 2) / 3f).toInt()
        holder.imageView.layoutParams.apply {
            this.width = width
            this.height = width
        }
        holder.imageView.requestLayout()
        // The gallery gets every path, so the user can page from the tapped image to the others.
        val images = data.map { it.imagePath }
        holder.imageView.setOnClickListener {
            GalleryActivity.startAction(
                holder.imageView.context,
                holder.layoutPosition,
                images
            )
        }

    }
}
