/*
 * Turns a CommodityResponse into a bargain-list row for the multitype adapter. The adapter calls
 * onCreateViewHolder for each new row, and its ViewHolder looks up the child views once. It then
 * calls onBindViewHolder for each item shown, and a holder may still carry an earlier item's
 * content. Binding sets the image, name, merchant address and bargain price, shows the unit price
 * struck through, rebuilds the label chips and makes the row open the commodity detail screen.
 */
package com.evnevan.superfarm.view_type

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner
import me.drakeet.multitype.ItemViewBinder

class BargainViewBinder : ItemViewBinder<CommodityResponse, BargainViewBinder.ViewHolder>() {

    interface OnItemClickListener {
        fun itemClick(commodityId: String)

        fun addCart(commodity: CommodityResponse)
    }

    private var mListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself, while passing
        // parent still lets the XML root's layout params apply.
        val root = inflater.inflate(R.layout.item_bargain_commodity, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommodityResponse) {
        holder.ivCommodityImg.loadWithCorner(item.coverPath, 5f)
        holder.tvCommodityName.text = item.commodityName
        holder.tvCommodityMerchant.text = item.merchantAddress
        holder.tvCommodityBargainPrice.text = item.bargainPrice.getDiffSizeUnitPrice()
        // If unitPrice prints as 12.5, priceStr is "￥12.5" with length 5, so the span from 0 to 5
        // strikes through the whole string, currency sign included.
        val priceStr = "￥${item.unitPrice}"
        val builder = SpannableStringBuilder()
        builder.append(priceStr)
        builder.setSpan(
            StrikethroughSpan(), 0, priceStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        holder.tvCommodityPrice.text = builder
        // Holders are recycled, so an earlier item's chips must be cleared first or each bind
        // would add to them; an empty labels list leaves the container empty.
        holder.llLabelsContainer.removeAllViews()
        item.labels.forEach {
            // Each label becomes a new TextView with wrap-content size, 10sp orange text, an
            // orange background, and margin and padding passed through dp2px.
            val tvLabel = TextView(holder.llLabelsContainer.context)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginEnd = dp2px(5f)
            tvLabel.layoutParams = layoutParams
            tvLabel.setTextSize(10f)
            tvLabel.setTextColor(Color.parseColor("#FE954B"))
            tvLabel.setBackgroundResource(R.drawable.shape_rect_orange)
            tvLabel.setPadding(dp2px(8f), dp2px(2f), dp2px(8f), dp2px(2f))
            tvLabel.text = it
            holder.llLabelsContainer.addView(tvLabel)
        }

        // The listener is replaced on every bind so it captures this item; the detail screen gets
        // commodityId as a string.
        holder.rootView.setOnClickListener {
            CommodityDetailActivity.startAction(it.context, item.commodityId.toString())
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val ivCommodityImg: ImageView = itemView.findViewById(R.id.iv_commodity_img)
        val tvCommodityName: TextView = itemView.findViewById(R.id.tv_commodity_name)
        val tvCommodityMerchant: TextView = itemView.findViewById(R.id.tv_commodity_merchant)
        val llLabelsContainer: LinearLayout = itemView.findViewById(R.id.ll_labels_container)
        val tvCommodityPrice: TextView = itemView.findViewById(R.id.tv_commodity_price)
        val tvCommodityBargainPrice: TextView = itemView.findViewById(R.id.tv_bargain_price)
    }

}
