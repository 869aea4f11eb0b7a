/*
 * Binds a merchant list row. The multitype adapter calls onCreateViewHolder to inflate
 * item_merchant and cache its child views in ViewHolder. It then calls onBindViewHolder for each
 * MerchantEntity, which fills the avatar, name, four label badges, rating, distance and address
 * from item.merchant. Tapping the row opens MerchantActivity with that merchant's id.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.extension.loadWithCorner

import me.drakeet.multitype.ItemViewBinder

class MerchantViewBinder : ItemViewBinder<MerchantEntity, MerchantViewBinder.ViewHolder>() {

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     * merchantView is the row root and serves as both click target and context source.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val merchantView: View = itemView
        val avatar: ImageView = itemView.findViewById(R.id.iv_merchant_avatar)
        val merchantName: TextView = itemView.findViewById(R.id.tv_merchant_name)
        val badge1: ImageView = itemView.findViewById(R.id.iv_badge1)
        val badge2: ImageView = itemView.findViewById(R.id.iv_badge2)
        val badge3: ImageView = itemView.findViewById(R.id.iv_badge3)
        val badge4: ImageView = itemView.findViewById(R.id.iv_badge4)
        val ratingBar: AppCompatRatingBar = itemView.findViewById(R.id.rating_merchant)
        val merchantDistance: TextView = itemView.findViewById(R.id.tv_merchant_distance)
        val merchantAddress: TextView = itemView.findViewById(R.id.tv_merchant_address)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MerchantEntity) {
        // The listener is replaced on every bind, so a recycled row opens the merchant it shows
        // now, not an earlier one.
        holder.merchantView.setOnClickListener {
            MerchantActivity.startAction(holder.merchantView.context, item.merchant.merchantId)
        }
        holder.avatar.loadWithCorner(item.merchant.coverPath, 5f)
        holder.merchantName.text = item.merchant.merchantName

        // Each badge is set to VISIBLE or GONE on every bind because holders are reused; setting
        // only the visible case would leave a stale badge. badge1 to badge4 map in order to four
        // fixed label strings tested with labels.contains.
        if (item.merchant.labels.contains("实名认证")) {
            holder.badge1.visibility = View.VISIBLE
        } else {
            holder.badge1.visibility = View.GONE
        }
        if (item.merchant.labels.contains("诚信商家")) {
            holder.badge2.visibility = View.VISIBLE
        } else {
            holder.badge2.visibility = View.GONE
        }
        if (item.merchant.labels.contains("个体商户")) {
            holder.badge3.visibility = View.VISIBLE
        } else {
            holder.badge3.visibility = View.GONE
        }
        if (item.merchant.labels.contains("企业商户")) {
            holder.badge4.visibility = View.VISIBLE
        } else {
            holder.badge4.visibility = View.GONE
        }

        // Converted with toFloat because rating is a Float property.
        holder.ratingBar.rating = item.merchant.starLevel.toFloat()
        holder.merchantDistance.text = item.merchant.distance
        holder.merchantAddress.text = item.merchant.address
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the root's layout params.
        val root = inflater.inflate(R.layout.item_merchant, parent, false)
        return ViewHolder(root)
    }
}
