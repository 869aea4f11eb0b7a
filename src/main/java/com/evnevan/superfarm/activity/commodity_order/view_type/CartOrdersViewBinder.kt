/*
 * Binds one merchant's group of cart items in an order list: the merchant name, its shipping cost
 * and a nested RecyclerView of its items. Each bind builds a fresh OrderCommodityAdapter and hands
 * it the merchant's cart models.
 */
package com.evnevan.superfarm.activity.commodity_order.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.OrderCommodityAdapter
import com.evnevan.superfarm.entity.CartInfo
import com.evnevan.superfarm.extension.localString

import me.drakeet.multitype.ItemViewBinder

class CartOrdersViewBinder : ItemViewBinder<CartInfo, CartOrdersViewBinder.ViewHolder>(){

    override fun onBindViewHolder(holder: ViewHolder, item: CartInfo) {
        holder.tvMerchantName?.text = item.merchantName
        // The shipping price is turned into a string and passed with the express_cost resource to
        // localString.
        holder.tvTransCosts?.localString(R.string.express_cost,"${item.merchantExpressPrice}")
        // Because each bind makes a new adapter, a recycled row never keeps the item list of the
        // merchant it showed before.
        val commodityAdapter = OrderCommodityAdapter()
        holder.rvMerchantCommodities?.adapter = commodityAdapter
        // setData throws if cartModels is null.
        commodityAdapter.setData(item.cartModels)

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_cart_orders, parent,false)
        return ViewHolder(root)
    }

    /**
     * The views are nullable, so a layout missing one of these ids only skips that field when
     * binding.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMerchantName: TextView? = itemView.findViewById(R.id.tv_commodity_merchant)
        val rvMerchantCommodities: RecyclerView? = itemView.findViewById(R.id.rv_merchant_commodities)
        val tvTransCosts: TextView? = itemView.findViewById(R.id.tv_trans_costs)
    }
}
