/*
 * Turns each AdoptEntity into a merchant adopt row. onCreateViewHolder inflates
 * item_merchant_adopt, and the ViewHolder looks up its views once. onBindViewHolder then fills the
 * cover, name, price and monthly sales from the wrapped AdoptItemModel. It also makes the cover
 * open AdoptDetailActivity for that item's itemId.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.extension.getCommodityMonthScale
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner

import me.drakeet.multitype.ItemViewBinder

class AdoptViewBinder : ItemViewBinder<AdoptEntity, AdoptViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: AdoptEntity) {
        val merchantAdoptItem = item.merchantAdoptItem
        holder.adoptImg.loadWithCorner(merchantAdoptItem.coverPath, 5f)
        holder.adoptName.text = merchantAdoptItem.itemName
        // Price and sales pass through the shared formatting helpers instead of being shown as raw
        // fields.
        holder.adoptPrice.text= getDiffSizeUnitPrice(merchantAdoptItem.unitPrice)
        holder.adoptMonthlySales.text= getCommodityMonthScale(merchantAdoptItem.monthlySales)
        // The listener is replaced on every bind, so a recycled row opens the item it shows now,
        // not one it showed before.
        holder.adoptImg.setOnClickListener {
            AdoptDetailActivity.startAction(it.context,merchantAdoptItem.itemId)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_merchant_adopt, parent, false);
        return ViewHolder(view);
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Views are found once per holder, so rebinding a recycled row skips findViewById.
         */
        val adoptImg: ImageView=itemView.findViewById(R.id.iv_merchant_adopt)
        val adoptName: TextView=itemView.findViewById(R.id.tv_adopt_name)
        val adoptPrice: TextView=itemView.findViewById(R.id.tv_adopt_price)
        val adoptMonthlySales: TextView=itemView.findViewById(R.id.tv_monthly_sales)
        val adoptBuy: ImageView=itemView.findViewById(R.id.iv_adopt_buy)
    }

}
