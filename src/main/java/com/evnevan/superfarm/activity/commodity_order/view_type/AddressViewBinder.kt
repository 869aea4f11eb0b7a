/*
 * Shows the receipt-address row of a multi-type order list, turning an AddressEntity into either
 * the filled address block or a prompt to add one. onCreateViewHolder inflates the row, and
 * ViewHolder looks up its views once. onBindViewHolder then fills those views and attaches click
 * handlers that forward to an OnOrderAddressListener. The listener is read only when a click
 * happens, so it can be set through setOnOrderAddressListener before or after rows are bound.
 */
package com.evnevan.superfarm.activity.commodity_order.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

import me.drakeet.multitype.ItemViewBinder

class AddressViewBinder : ItemViewBinder<AddressEntity,AddressViewBinder.ViewHolder>(){
    /**
     * Null until setOnOrderAddressListener is called; while it is null, taps on the row and on the
     * location icon do nothing.
     */
    private var mListener: OnOrderAddressListener? = null


    override fun onBindViewHolder(holder: ViewHolder, item: AddressEntity) {
        // Exactly one of the address block and the prompt is visible. Each branch sets both
        // visibilities because a recycled holder may still show the other state.
        if (item.receiptAddress == null){
            holder.rlReceiptAddress.visibility = View.GONE
            holder.tvNeedAddress.visibility = View.VISIBLE
        }else{
            holder.rlReceiptAddress.visibility = View.VISIBLE
            holder.tvNeedAddress.visibility = View.GONE
            holder.tvReceiverName.text = item.receiptAddress?.consignee
            holder.tvReceiverPhone.text = item.receiptAddress?.phoneNo
            // The parts are joined with no separator, so province "P", city "C", district "D" and
            // detail "12 Rd" give "PCD12 Rd".
            holder.tvReceiverAddress.text = item.receiptAddress?.run {
                "$province$city$district$detailedAddress"
            }
        }

        // Listeners are reassigned on every bind and replace those of the previous item. The whole
        // row reports taps whether or not an address is set.
        holder.rootView.setOnClickListener {
            mListener?.needAddress(it)
        }

        holder.ivReceiverLocation.setOnClickListener {
            // Sends the text the address view holds at the moment of the tap, not the entity's
            // fields.
            mListener?.showLocation(holder.tvReceiverAddress.text.toString())
        }

    }

    fun setOnOrderAddressListener(listener: OnOrderAddressListener){
        this.mListener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_send_address, parent,false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val ivChooseAddress: ImageView = itemView.findViewById(R.id.iv_choose_address)
        val rlReceiptAddress: RelativeLayout = itemView.findViewById(R.id.rl_receipt_address)
        val tvNeedAddress: TextView = itemView.findViewById(R.id.tv_need_address)
        val ivReceiverLocation: ImageView = itemView.findViewById(R.id.iv_receiver_location)
        val tvReceiverName: TextView = itemView.findViewById(R.id.tv_receiver_name)
        val tvReceiverPhone: TextView = itemView.findViewById(R.id.tv_receiver_phone)
        val tvReceiverAddress: TextView = itemView.findViewById(R.id.tv_receiver_address)
    }

    interface OnOrderAddressListener {
        fun needAddress(view: View)
        fun showLocation(address:String)
    }
}
