/*
 * Binds one row from item_home_place_merchant whose visible parts depend only on
 * PlaceMerchantEntity.placeSize. tv_no_merchant appears only for 0. The three view_place views are
 * hidden from the first onward, one per unit of placeSize, so 3 or more hides them all. Views are
 * fetched through SimpleRcvViewHolder.getView on each bind.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder

import me.drakeet.multitype.ItemViewBinder

class PlaceMerchantViewBinder : ItemViewBinder<PlaceMerchantEntity, SimpleRcvViewHolder>() {
    override fun onBindViewHolder(holder: SimpleRcvViewHolder, item: PlaceMerchantEntity) {
        // tv_no_merchant is hidden first so only the 0 branch shows it; otherwise a recycled row
        // bound earlier with 0 would keep the message. The ?. calls skip any lookup that yields
        // null.
        var view: View? = holder.getView(R.id.tv_no_merchant)
        view?.visibility = View.GONE
        // Every branch sets all three view_place views, so no visibility carries over between
        // binds. Example: placeSize 2 hides view_place1 and view_place2 and leaves view_place3
        // visible.
        when (item.placeSize) {
            0 -> {
                view = holder.getView(R.id.tv_no_merchant)
                view?.visibility = View.VISIBLE
                view = holder.getView(R.id.view_place1)
                view?.visibility = View.VISIBLE
                view = holder.getView(R.id.view_place2)
                view?.visibility = View.VISIBLE
                view = holder.getView(R.id.view_place3)
                view?.visibility = View.VISIBLE
            }
            1 -> {
                view = holder.getView(R.id.view_place1)
                view?.visibility = View.GONE
                view = holder.getView(R.id.view_place2)
                view?.visibility = View.VISIBLE
                view = holder.getView(R.id.view_place3)
                view?.visibility = View.VISIBLE
            }
            2 -> {
                view = holder.getView(R.id.view_place1)
                view?.visibility = View.GONE
                view = holder.getView(R.id.view_place2)
                view?.visibility = View.GONE
                view = holder.getView(R.id.view_place3)
                view?.visibility = View.VISIBLE
            }
            else -> {
                view = holder.getView(R.id.view_place1)
                view?.visibility = View.GONE
                view = holder.getView(R.id.view_place2)
                view?.visibility = View.GONE
                view = holder.getView(R.id.view_place3)
                view?.visibility = View.GONE
            }
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleRcvViewHolder {
        val view = inflater.inflate(R.layout.item_home_place_merchant, parent, false)
        return SimpleRcvViewHolder(view)
    }
}
