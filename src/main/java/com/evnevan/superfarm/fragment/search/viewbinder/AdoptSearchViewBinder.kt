/*
 * Binds one adoption item in the search list to item_search_adopt. It shows the cover with rounded
 * corners, the name, the merchant, the unit price and the monthly sales text, and a click opens
 * the adoption detail screen for the item's id. The holder looks up each view once, and a view
 * missing from the layout is null and skipped at bind time.
 */
package com.evnevan.superfarm.fragment.search.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.entity.AdoptItemModel
import com.evnevan.superfarm.extension.getCommodityMonthScale
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner
import me.drakeet.multitype.ItemViewBinder

class AdoptSearchViewBinder : ItemViewBinder<AdoptItemModel, AdoptSearchViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: AdoptItemModel) {
        with(holder){
            ivAdoptCover?.let {
                it.loadWithCorner(item.coverPath, 5F)
            }
            tvAdoptName?.let {
                it.text = item.itemName
            }
            tvAdoptMerchant?.let {
                it.text = item.merchantName
            }
            tvUnitPrice?.let {
                // Price and sales text come from the shared formatting extensions rather than raw
                // numbers.
                it.text = getDiffSizeUnitPrice(item.unitPrice)
            }
            tvMonthlyScale?.let {
                it.text = getCommodityMonthScale(item.monthlySales)
            }

            // The listener is set again on each bind, so a recycled row opens the item it now
            // shows.
            rootView.setOnClickListener {
                AdoptDetailActivity.startAction(it.context, item.itemId)
            }

        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.item_search_adopt, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        val rootView = itemView
        /**
         * findViewById returns null when the layout lacks the id, which is why these fields are
         * nullable.
         */
        val ivAdoptCover: ImageView? = itemView.findViewById(R.id.iv_search_cover)
        val tvAdoptName: TextView? = itemView.findViewById(R.id.tv_adopt_name)
        val tvAdoptMerchant: TextView? = itemView.findViewById(R.id.tv_adopt_merchant)
        val tvUnitPrice: TextView? = itemView.findViewById(R.id.tv_unit_price)
        val tvMonthlyScale:TextView? = itemView.findViewById(R.id.tv_monthly_scale)
    }

}
