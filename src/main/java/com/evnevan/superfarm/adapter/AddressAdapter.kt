/*
 * Lists receipt addresses in a RecyclerView. setData swaps in a new list and redraws every row.
 * Each bound row shows the consignee, the phone and a joined address line, and shows the
 * default-address icon only when the entry is the default. Taps on the modify link or on the row
 * go to the OnItemClickListener set by setOnItemClickListener.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.AddressResponse

class AddressAdapter : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {
    private var mAddressList: List<AddressResponse> = ArrayList()

    /**
     * lateinit, so setOnItemClickListener must be called before the first tap on a row or a modify
     * link, or reading this field throws UninitializedPropertyAccessException.
     */
    private lateinit var mListener: OnItemClickListener

    fun setData(addressList: List<AddressResponse>) {
        // Keeps the caller's list itself, not a copy, then redraws all rows, because no finer
        // change is reported.
        this.mAddressList = addressList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_receipt_address, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = mAddressList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val addressItem = mAddressList[position]
        holder.tvAddressContact.text = addressItem.consignee
        holder.tvContactTel.text = addressItem.phoneNo
        // The parts are joined with no separator. For example, "Guangdong", "Shenzhen", "Nanshan"
        // and "No. 1 Road" become "GuangdongShenzhenNanshanNo. 1 Road".
        holder.tvAddressDetail.text = addressItem.run {
            province + city + district + detailedAddress
        }
        holder.tvModifyAddress.setOnClickListener {
            // Looks the entry up by position when the click happens, so it reads whatever list is
            // current at that moment.
            mListener.addressModify(mAddressList[position])
        }
        holder.rootView.setOnClickListener {
            mListener.itemClick(mAddressList[position])
        }
        // 是否显示默认地址标签
        holder.ivDefaultAddress.visibility = if (addressItem.isDefault) View.VISIBLE else View.GONE

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView = itemView
        val tvAddressContact: TextView = itemView.findViewById(R.id.tv_address_contact)
        val tvContactTel: TextView = itemView.findViewById(R.id.tv_contact_tel)
        val tvAddressDetail: TextView = itemView.findViewById(R.id.tv_address_detail)
        val ivDefaultAddress: ImageView = itemView.findViewById(R.id.iv_default_address)
        val tvModifyAddress: TextView = itemView.findViewById(R.id.tv_modify_address)
    }

    interface OnItemClickListener {
        fun addressModify(address: AddressResponse)
        fun itemClick(address: AddressResponse)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }
}
