/*
 * Binds an adoption commodity into a MultiType list row: a rounded cover image, the name, label
 * chips built at bind time, the formatted price and monthly sales, the origin and the distance.
 * Tapping the row opens the detail screen for the item's id. ViewHolder looks up the child views
 * once when the row is created, and each bind overwrites them. An item with a null entity returns
 * before any view is touched, so a recycled row keeps what it showed before.
 */
package com.evnevan.superfarm.view_type

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.getAdoptionMonthScale
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner

import me.drakeet.multitype.ItemViewBinder

class AdoptViewBinder : ItemViewBinder<AdoptEntity, AdoptViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: AdoptEntity) {
        val entity = item.entity ?: return

        // The cover gets a corner radius of 5f.
        holder.ivCover.loadWithCorner(entity.coverPath, 5f)
        holder.tvName.text = entity.itemName
        // Rows are recycled, so the chips from the previous item must be removed first, or labels
        // would pile up across binds.
        holder.llLabelsContrainer?.removeAllViews()
        entity.labels.forEach {
            // Each label string becomes its own TextView, appended in list order.
            val label = TextView(holder.llLabelsContrainer?.context)
            label.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            label.setTextColor(Color.parseColor("#FFCD14"))
            label.setBackgroundResource(R.drawable.shape_rect_yellow)
            label.textSize = 10f
            // The padding is 8dp left and right and 2dp top and bottom, converted to pixels by
            // dp2px.
            label.setPadding(dp2px(8f), dp2px(2f), dp2px(8f), dp2px(2f))
            // The params assigned above are LinearLayout.LayoutParams, so this cast holds and a
            // 5dp end margin separates adjacent chips.
            val layoutParams = label.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = dp2px(5f)
            label.text = it
            holder.llLabelsContrainer?.addView(label)
        }

        holder.tvUnitPrice.text = entity.unitPrice.getDiffSizeUnitPrice()
        holder.tvMonthlySales.text = entity.monthlySales.getAdoptionMonthScale()
        // The address and the merchant name are joined by a single space.
        holder.tvComeFrom.text = "${entity.merchantAddress} ${entity.merchantName}"
        val distance = entity.distance
        // A null distance shows none.
        if (distance != null) {
            holder.tvDistance.text = distance
        } else {
            holder.tvDistance.text = ""
        }

        holder.rootView.setOnClickListener {
            // Uses the clicked view's context to start the detail screen with this entity's
            // itemId.
            AdoptDetailActivity.startAction(it.context, entity.itemId)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return ViewHolder(inflater.inflate(R.layout.item_adopt_adopt, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView = itemView
        val ivCover: ImageView = itemView.findViewById(R.id.iv_adopt_img)
        val tvName: TextView = itemView.findViewById(R.id.tv_adopt_merchant)
        val llLabelsContrainer: LinearLayout? = itemView.findViewById(R.id.ll_labels_container)
        val tvUnitPrice: TextView = itemView.findViewById(R.id.tv_commodity_price)
        val tvMonthlySales: TextView = itemView.findViewById(R.id.tv_monthly_sales)
        val tvComeFrom: TextView = itemView.findViewById(R.id.tv_come_from)
        val tvDistance: TextView = itemView.findViewById(R.id.tv_distance)

    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun itemClick(itemId: Int)
    }

    private var listener: OnItemClickListener? = null
}
