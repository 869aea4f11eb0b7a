/*
 * Shows one adoption order status as a list row: onCreateViewHolder inflates item_adopt_prearing,
 * and onBindViewHolder fills the adoption name, adopter, status text and cover image. Row taps are
 * passed, with the item's order number, to the single listener held by the binder. ViewHolder
 * looks up its child views once, when the row is created, so later binds reuse them.
 */
package com.evnevan.superfarm.activity.adopt_order_state.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.extension.loadWithCorner

import me.drakeet.multitype.ItemViewBinder

class AdoptStatusViewBinder: ItemViewBinder<AdoptOrderStatusResponse, AdoptStatusViewBinder.ViewHolder>() {

    class ViewHolder: RecyclerView.ViewHolder {
        val rootView: View
        val tvAdoptionName: TextView
        val tvAdopterName: TextView
        val tvAdoptionStatus: TextView
        val ivAdoptionCover: ImageView
        constructor(itemView: View): super(itemView) {
            rootView = itemView
            tvAdoptionName = itemView.findViewById(R.id.tv_adoption_name)
            tvAdopterName = itemView.findViewById(R.id.tv_adopter_name)
            tvAdoptionStatus = itemView.findViewById(R.id.tv_adoption_status)
            ivAdoptionCover = itemView.findViewById(R.id.iv_adoption_cover)
        }
    }

    /**
     * Stays null until setOnAdoptOrderClickListener is called, and the safe call below ignores
     * taps until then.
     */
    private var mListener: OnAdoptOrderClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, item: AdoptOrderStatusResponse) {
        holder.tvAdoptionName.text = item.adoptionName
        holder.tvAdopterName.text = item.adoptUser
        holder.tvAdoptionStatus.text = item.adoptStatus
        holder.ivAdoptionCover.loadWithCorner(item.coverPath, 5f)
        // The click listener is set again on every bind, so a recycled row reports the order
        // number of the item it shows now.
        holder.rootView.setOnClickListener {
            mListener?.adoptOrderClick(it, item.orderNo)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The inflater argument is not used; one is built from the parent's context instead.
        // attachToRoot false leaves adding the row to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_adopt_prearing, parent, false
        )
        return ViewHolder(view)
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnAdoptOrderClickListener(listener: OnAdoptOrderClickListener) {
        this.mListener = listener
    }

    interface OnAdoptOrderClickListener {
        fun adoptOrderClick(view: View, orderNo: String?)
    }
}
