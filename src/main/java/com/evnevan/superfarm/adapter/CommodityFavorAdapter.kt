/*
 * Lists favourite commodities: setData swaps in a new list and redraws everything, each row is
 * inflated from the merchant commodity layout, and the row count follows the list size.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.CommodityResponse

class CommodityFavorAdapter : RecyclerView.Adapter<CommodityFavorAdapter.ViewHolder>() {

    private var mCommodityList : List<CommodityResponse> = ArrayList()


    fun setData(list : List<CommodityResponse>){
        mCommodityList = list
        notifyDataSetChanged()
    }

    /**
     * No child views are looked up, so the holder only keeps the inflated row.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_merchant_commodity, parent, false))
    }

    override fun getItemCount() = mCommodityList.size


    /**
     * Binding leaves each inflated row as laid out and sets nothing from the item data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }


}
