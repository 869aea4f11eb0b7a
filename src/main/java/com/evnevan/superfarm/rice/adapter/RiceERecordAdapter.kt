/*
 * Binds exchange-record rows. Each row shows the exchanged amount, with a unit chosen by
 * exchangeType, and the exchange time. It also shows a status label chosen from processState
 * combined with exchangeType.
 */
package com.evnevan.superfarm.rice.adapter

import android.content.Context
import android.text.TextUtils

import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.model.RiceExchangeRecordModel
import com.hazz.kotlinmvp.view.recyclerview.ViewHolder
import com.hazz.kotlinmvp.view.recyclerview.adapter.CommonAdapter

class RiceERecordAdapter(mContext: Context, categoryList: ArrayList<RiceExchangeRecordModel.Data>,
                         layoutId: Int)
    : CommonAdapter<RiceExchangeRecordModel.Data>(mContext, categoryList, layoutId) {
    override fun bindData(holder: ViewHolder, riceModel: RiceExchangeRecordModel.Data, position: Int) {
        // exchangeType "1" gets the rice unit; any other value, null included, gets the voucher
        // unit.
        if (TextUtils.equals("1", riceModel.exchangeType)) {
            holder.setText(R.id.tv_record_type, riceModel.exchangeNum + "斤大米")
        } else {
            holder.setText(R.id.tv_record_type, riceModel.exchangeNum + "元代金券")
        }
        holder.setText(R.id.tv_record_time, riceModel.exchangeTime.toString())
        // Only processState "1" counts as finished, and a finished rice exchange and a finished
        // voucher get different labels; every other state shows the in-progress label.
        if (TextUtils.equals(riceModel.processState, "1")) {
            // 已处理
            if (TextUtils.equals("1", riceModel.exchangeType)) {
                holder.setText(R.id.tv_record_number, "已处理")
            } else {
                holder.setText(R.id.tv_record_number, "已发放")
            }


        } else {
            holder.setText(R.id.tv_record_number, "处理中")
        }
    }


}
