/*
 * Binds the advertising row of a multitype list. onCreateViewHolder inflates the row, and the
 * ViewHolder looks up its two clickable areas once. onBindViewHolder then attaches click listeners
 * that open CommonListActivity with a title from string resources and a list-type constant. The
 * bound item's data is never read, so every row behaves the same whatever response it wraps.
 */
package com.evnevan.superfarm.fragment.home.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.CommonListActivity

import me.drakeet.multitype.ItemViewBinder

class AdvertiseViewBinder : ItemViewBinder<AdvertiseEntity, AdvertiseViewBinder.ViewHolder>() {

    /**
     * Listeners are set again on each bind, so a recycled holder keeps exactly one handler per
     * view.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: AdvertiseEntity) {
        holder.specialCommodityView.setOnClickListener { view ->
            CommonListActivity.startAction(
                    view.context,
                    view.context.getString(R.string.string_special),
                    CommonListActivity.SPECIAL
            )
        }
        holder.hotCommodityView.setOnClickListener { view ->
            CommonListActivity.startAction(
                    view.context,
                    view.context.getString(R.string.string_popular),
                    CommonListActivity.POPULAR
            )
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the view to the parent itself.
        val view = inflater.inflate(R.layout.item_home_advertise, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val specialCommodityView: RelativeLayout = itemView.findViewById(R.id.rl_special_commodity)
        val hotCommodityView: LinearLayout = itemView.findViewById(R.id.ll_hot_commodity)
    }
}
