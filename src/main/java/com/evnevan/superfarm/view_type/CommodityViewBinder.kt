/*
 * Turns a CommodityResponse into a merchant-list row for the multitype adapter, and shows the
 * sales line in one of three ways chosen by mType. The caller sets mType through setItemType, and
 * that one value applies to every item this binder instance binds. onBindViewHolder fills the
 * image, name, address and unit price, then writes the sales line. With SPECIAL_TYPE it shows a
 * struck-through discount price. With HOT_TYPE it shows the hot badge and monthly sales only for
 * hot items. Any other value shows monthly sales. It then rebuilds the label chips and wires the
 * cart icon to the listener and the row to the detail screen.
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
import com.evnevan.superfarm.extension.getCommodityMonthScale
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner
import me.drakeet.multitype.ItemViewBinder

/**
 * 需要一个类型判断器  普通类型、限时打折商品类型、热销商品类型
 */
class CommodityViewBinder : ItemViewBinder<CommodityResponse, CommodityViewBinder.ViewHolder>() {

    /**
     * 内部写了三个分支，需要一个变量来判断item类型
     */
    companion object {
        // 常规商品
        const val NORMAL_TYPE = 0

        // 限时特价商品
        const val SPECIAL_TYPE = 1

        // 热销商品
        const val HOT_TYPE = 2
    }

    /**
     * With -1 as the start value, a binder that never gets setItemType, or gets NORMAL_TYPE, goes
     * to the else branch and shows monthly sales.
     */
    private var mType = -1

    private var mListener: OnItemClickListener? = null

    /**
     * 让外部设置一下item类型
     */
    fun setItemType(type: Int) {
        this.mType = type
    }

    interface OnItemClickListener {
        fun itemClick(commodityId: String)
        fun addCart(commodity: CommodityResponse)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_merchant_commodity, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommodityResponse) {
        holder.ivCommodityImg.loadWithCorner(item.coverPath, 5f)
        holder.tvCommodityName.text = item.commodityName
        holder.tvCommodityMerchant.text = item.merchantAddress
        holder.tvCommodityPrice.text = item.unitPrice.getDiffSizeUnitPrice()
        // The badge is hidden on every bind because only the HOT_TYPE branch with item.hot true
        // shows it, so a recycled row cannot keep an earlier item's badge.
        holder.ivHot.visibility = View.GONE
        // Each branch assigns tvCommoditySales, so a recycled row never keeps the previous item's
        // sales text.
        when(mType) {
            SPECIAL_TYPE -> {
                // In SPECIAL_TYPE the sales field holds discountPrice with a strikethrough over
                // the whole string, from 0 to its length.
                val priceStr = "￥${item.discountPrice}"
                val builder = SpannableStringBuilder()
                builder.append(priceStr)
                builder.setSpan(
                    StrikethroughSpan(), 0, priceStr.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                holder.tvCommoditySales.text = builder
            }
            HOT_TYPE -> {
                if (item.hot) {
                    holder.ivHot.visibility = View.VISIBLE
                    holder.tvCommoditySales.text = item.monthlySales.getCommodityMonthScale()
                } else {
                    // A HOT_TYPE item that is not hot gets empty sales text rather than keeping
                    // the old text.
                    holder.tvCommoditySales.text = ""
                }
            }
            else -> {
                holder.tvCommoditySales.text = item.monthlySales.getCommodityMonthScale()
            }
        }


        // 为labels生成标签  需要一个标签数组，循环生成
        holder.llLabelsContainer.removeAllViews()
        // The container is cleared first, then one chip is built per label, so a recycled row
        // doesn't pile up chips.
        item.labels.forEach {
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

        // The cart tap passes the whole item to the listener; if no listener is set, the safe call
        // makes the tap do nothing.
        holder.ivCommodityBuy.setOnClickListener {
            mListener?.addCart(item)
        }

        // The row click captures the current item and opens the detail screen with commodityId as
        // a string.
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
        val tvCommoditySales: TextView = itemView.findViewById(R.id.tv_commodity_sales)
        val ivCommodityBuy: ImageView = itemView.findViewById(R.id.iv_commodity_buy)
        val ivHot: ImageView = itemView.findViewById(R.id.iv_hot)
    }

}
