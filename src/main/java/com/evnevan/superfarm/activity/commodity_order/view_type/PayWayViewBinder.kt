/*
 * Renders the pay-way list item as two tappable rows, each holding a checkbox, and keeps the two
 * checkboxes mutually exclusive on tap. Each tap also reports a fixed pay-way string to an
 * optional listener, which must be set through setOnPayWayChangeListener before taps are reported.
 */
package com.evnevan.superfarm.activity.commodity_order.view_type

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R

import me.drakeet.multitype.ItemViewBinder

class PayWayViewBinder : ItemViewBinder<PayWayEntity, PayWayViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlAlipay: RelativeLayout = itemView.findViewById(R.id.rl_alipay)
        val cbAlipay: CheckBox = itemView.findViewById(R.id.cb_alipay)

        val rlWechatPay: RelativeLayout = itemView.findViewById(R.id.rl_wechat_pay)
        val cbWechatPay: CheckBox = itemView.findViewById(R.id.cb_wechat_pay)
    }

    /**
     * The item is never read and the checkboxes are not set here, so a recycled view keeps
     * whatever checked state it last had.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PayWayEntity) {
        holder.rlAlipay.setOnClickListener {
            holder.cbAlipay.isChecked = true
            holder.cbWechatPay.isChecked = false
            // mListener is null until a listener is set, so a tap before that only flips the
            // checkboxes.
            mListener?.payChange("ALIPAY")
        }
        holder.rlWechatPay.setOnClickListener {
            holder.cbAlipay.isChecked = false
            holder.cbWechatPay.isChecked = true
            mListener?.payChange("WECHAT")
        }
    }

    private var mListener: OnPayWayChangeListener? = null

    fun setOnPayWayChangeListener(listener: OnPayWayChangeListener) {
        mListener = listener
    }

    interface OnPayWayChangeListener {
        fun payChange(payWay: String)
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view: View = inflater.inflate(R.layout.item_pay_way, parent, false)
        return ViewHolder(view)
    }
}
