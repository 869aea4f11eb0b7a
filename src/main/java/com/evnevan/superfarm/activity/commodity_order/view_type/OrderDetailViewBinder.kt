/*
 * Binds one ordered commodity as a detail row showing the merchant, name, unit price, quantity,
 * shipping cost and a cover image. The view holder finds its views once. Each bind copies fields
 * from the wrapped OrderEntity into those views and starts a Glide load into the cover view.
 */
package com.evnevan.superfarm.activity.commodity_order.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.core.glide.GlideApp
import com.evnevan.core.utils.DisplayUtils
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.localString
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import me.drakeet.multitype.ItemViewBinder

class OrderDetailViewBinder : ItemViewBinder<OrderDetailEntity,OrderDetailViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: OrderDetailEntity) {
        val entity = item.entity
        // The quantity gets an "x" prefix, so 3 shows as "x3".
        holder.tvCommodityNum.text = "x${entity.commodityNum}"
        holder.tvMerchantName.text = entity.merchantName
        holder.tvCommodityName.text = entity.commodityName
        holder.tvCommodityPrice.text = entity.unitPrice.getDiffSizeUnitPrice()
        holder.tvTransCost.localString(R.string.express_cost,"${entity.expressCost}")
        // The image is center-cropped first, then its corners are rounded by 5dp converted to
        // pixels. Loading into the same ImageView replaces any earlier request made for a recycled
        // row.
        GlideApp.with(holder.ivCommodity.context)
                .load(entity.coverPath)
            .transform(CenterCrop(),RoundedCorners(DisplayUtils.dp2px(5F)))
            .into(holder.ivCommodity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_order_detail, parent,false)
        return ViewHolder(root)
    }

    /**
     * These fields are non-null, so the layout must contain every id or building the holder fails.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMerchantName: TextView = itemView.findViewById(R.id.tv_commodity_merchant)
        val ivCommodity: ImageView = itemView.findViewById(R.id.iv_commodity_img)
        val tvCommodityName: TextView = itemView.findViewById(R.id.tv_commodity_name)
        val tvCommodityPrice: TextView = itemView.findViewById(R.id.tv_commodity_unit_price)
        val tvCommodityNum: TextView = itemView.findViewById(R.id.tv_commodity_num)
        val tvTransCost: TextView = itemView.findViewById(R.id.tv_trans_costs)
    }
}
