/*
 * Binds each MerchantAdoptFilter item to a row inflated from item_merchant_adopt_filter. The
 * holder keeps no view references, and binding sets nothing, so every filter row shows the layout
 * exactly as inflated.
 */
package com.evnevan.superfarm.fragment.merchant_adopt.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

import me.drakeet.multitype.ItemViewBinder

class MerchantAdoptFilterViewBinder :
    ItemViewBinder<MerchantAdoptFilter, MerchantAdoptFilterViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        val view = inflater.inflate(R.layout.item_merchant_adopt_filter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MerchantAdoptFilter) {

    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    }

}
