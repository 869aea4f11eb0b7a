/*
 * Shows a list of addresses in which one row can be selected. Each row is rendered into a single
 * TextView from an HTML-formatted string resource. Its left icon is the checked or normal one,
 * depending on whether the row equals selectAddressInfo. Tapping a row stores it as the selection
 * and redraws every row, so the old selection loses its check icon. addData appends further
 * entries to the current list.
 */
package com.evnevan.superfarm.rice.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.model.RiceAddressListModel
import com.evnevan.superfarm.rice.util.HtmlUtils
import com.hazz.kotlinmvp.view.recyclerview.ViewHolder
import com.hazz.kotlinmvp.view.recyclerview.adapter.CommonAdapter

class RiceAddressAdapter(mContext: Context, categoryList: ArrayList<RiceAddressListModel.ResponseModel.Data>,
                         layoutId: Int)
    : CommonAdapter<RiceAddressListModel.ResponseModel.Data>(mContext, categoryList, layoutId) {
    /**
     * The chosen address, or null until a row is tapped; bindData matches it with ==, so the
     * model's equals decides which row shows the check.
     */
    var selectAddressInfo: RiceAddressListModel.ResponseModel.Data? = null
    /**
     * Appends instead of replacing, so passing the same entries twice shows them twice; all rows
     * are redrawn afterwards.
     */
    fun addData(dataList: ArrayList<RiceAddressListModel.ResponseModel.Data>) {
        this.mData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, riceModel: RiceAddressListModel.ResponseModel.Data, position: Int) {
        val tvAddress = holder.getView(R.id.tv_address) as TextView
        if (selectAddressInfo == riceModel) {
            tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address_checked, 0, 0, 0);
        } else {
            tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address_normal, 0, 0, 0);
        }
        var phone = riceModel.phoneNo
        // Numbers of 7 or more characters keep their first 3 and last 4 characters around a mask,
        // so "13812345678" becomes "138****5678"; shorter numbers are shown as they are.
        if (phone.length >= 7) {
            phone =
                phone.substring(0, 3) + "****" + phone.substring(phone.length - 4, phone.length)
        }

        val msg = riceModel.province + "  " + riceModel.city + "  " + riceModel.district//地址
        val consignee = riceModel.consignee
        val detailedAddress = riceModel.detailedAddress
        val message = consignee + "  " + phone
        // Fills the resource's placeholders in order: the region line, the detailed address, then
        // the consignee with the masked phone; the result is rendered as HTML.
        val content = String.format(mContext.getString(R.string.string_address_info),
                msg, detailedAddress, message)
        HtmlUtils.fromHtml(tvAddress, content)

        // The listener is set again on every bind so that the captured riceModel always matches
        // the row shown after view recycling.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectAddressInfo = riceModel
                // Redraws the whole list rather than one item, because the previously selected row
                // also needs its icon reset.
                notifyDataSetChanged()
            }

        })

    }


}
