/*
 * Renders one merchant activity as a list row for a MultiType adapter. Each holder gets its own
 * inflated layout, and each bind fills the cover image, name, price, sign-up count, address and
 * date range from the response.
 */
package com.evnevan.superfarm.fragment.merchant_action.view_type

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.entity.MerchantActivityResponse
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import me.drakeet.multitype.ItemViewBinder

class ActionViewBinder : ItemViewBinder<MerchantActivityResponse,SimpleRcvViewHolder>(){

   /**
    * Shared by every bind of this binder and gives day-level strings in year-month-day order, so
    * the time of day is dropped.
    */
   private val  sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleRcvViewHolder {
        return SimpleRcvViewHolder(inflater.inflate(R.layout.item_merchant_action, parent, false))
    }

    /**
     * Each view is looked up with a safe call, so a layout that lacks one of these ids skips that
     * field instead of failing.
     */
    override fun onBindViewHolder(holder: SimpleRcvViewHolder, item: MerchantActivityResponse) {
        holder.getView<ImageView>(R.id.iv_action_img)?.apply { loadWithCorner(this,item.cover,5f) }
        holder.getView<TextView>(R.id.tv_action_name)?.apply { this.text = item.name }
        holder.getView<TextView>(R.id.tv_action_price)?.apply { this.text = getDiffSizeUnitPrice(item.price) }
        // For a willNum of 3 the label reads 已报名3人.
        holder.getView<TextView>(R.id.tv_action_people)?.apply { this.text = "已报名${item.willNum}人" }
        holder.getView<TextView>(R.id.tv_action_address)?.apply { this.text = item.address }
        // startTime and endTime are passed to Date, so they are read as epoch milliseconds and
        // formatted in the default time zone, then joined by 至.
        holder.getView<TextView>(R.id.tv_action_time)?.apply { this.text = sdf.format(Date(item.startTime)) +" 至 "+sdf.format(Date(item.endTime))}

    }

}
