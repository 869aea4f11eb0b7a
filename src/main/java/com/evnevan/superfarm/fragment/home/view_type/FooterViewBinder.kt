/*
 * Renders a FooterEntity as a footer row. onCreateViewHolder inflates the footer layout, the
 * ViewHolder looks up its single text view once, and onBindViewHolder copies the entity's tip into
 * that view on every bind.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

import me.drakeet.multitype.ItemViewBinder

class FooterViewBinder : ItemViewBinder<FooterEntity, FooterViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val footerTip: TextView = itemView.findViewById(R.id.tv_home_footer)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: FooterEntity) {
        // Assigned on every bind, so a recycled row always shows the current item's tip.
        holder.footerTip.text = item.tip
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_footer, parent, false)
        return ViewHolder(root)
    }

}
