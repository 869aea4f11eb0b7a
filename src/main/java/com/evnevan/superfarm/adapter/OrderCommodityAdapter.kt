/*
 * Lists the commodities of an order as rows inflated from item_order_commodity, one row per
 * CartModel in the list given to setData. Binding fills in the image, name, unit price and
 * quantity. Tapping a row opens CommodityDetailActivity for that row's commodity id.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.entity.CartModel
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner

class OrderCommodityAdapter : RecyclerView.Adapter<OrderCommodityAdapter.ViewHolder>() {

    /**
     * The views are nullable, and binding goes through ?.let, so a null lookup skips that field
     * rather than failing.
     */
    class ViewHolder(val rootView:View) : RecyclerView.ViewHolder(rootView) {
        val ivCommodityImg: ImageView? = rootView.findViewById(R.id.iv_commodity_img)
        val tvCommodityName: TextView? = rootView.findViewById(R.id.tv_commodity_name)
        val tvCommodityUnitPrice: TextView? = rootView.findViewById(R.id.tv_commodity_unit_price)
        val tvCommodityNum: TextView? = rootView.findViewById(R.id.tv_commodity_num)
    }

    private var mOrderCommodityList = listOf<CartModel>()

    fun setData(dataList: List<CartModel>) {
        mOrderCommodityList = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_commodity, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mOrderCommodityList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mOrderCommodityList[position]
        holder.ivCommodityImg?.let {
            it.loadWithCorner(model.coverPath, 5F)
        }
        holder.tvCommodityName?.let {
            it.text = model.commodityName
        }
        holder.tvCommodityUnitPrice?.let {
            it.text = model.commodityPrice.getDiffSizeUnitPrice()
        }
        holder.tvCommodityNum?.let {
            // The quantity gets an x prefix, so a cartNumber of 3 reads x3.
            it.text = "x" + model.cartNumber
        }
        holder.rootView.setOnClickListener {
            // The lambda captures the model bound at this position, and each rebind replaces it,
            // so a recycled view opens the commodity it currently shows.
            CommodityDetailActivity.startAction(it.context, model.commodityId.toString())
        }
    }
}
