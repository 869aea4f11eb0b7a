/*
 * Binds a home heading row by inflating item_home_title and caching both TextViews in ViewHolder.
 * Each bind shows the title, and shows subTitle only when it is non-empty.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

import me.drakeet.multitype.ItemViewBinder

class TitleViewBinder : ItemViewBinder<TitleEntity, TitleViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_home_title)
        val tvSubTitle: TextView = itemView.findViewById(R.id.tv_home_sub_title)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TitleEntity) {
        // Only an exactly empty subTitle hides the view; a string of spaces still shows.
        // Visibility is set both ways on every bind so a reused holder does not keep a hidden
        // subtitle.
        holder.tvSubTitle.visibility = if (item.subTitle == "") View.GONE else View.VISIBLE
        holder.tvTitle.text = item.title
        holder.tvSubTitle.text = item.subTitle
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_title, parent, false)
        return ViewHolder(root)
    }
}
