/*
 * Binds energy-change record rows: a description, a time and a signed energy amount in grams.
 */
package com.evnevan.superfarm.rice.adapter

import android.content.Context
import android.text.TextUtils

import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.model.RiceEnergyRecorModel
import com.hazz.kotlinmvp.view.recyclerview.ViewHolder
import com.hazz.kotlinmvp.view.recyclerview.adapter.CommonAdapter

class RiceRecordAdapter(mContext: Context, categoryList: ArrayList<RiceEnergyRecorModel.Data>,
                        layoutId: Int)
    : CommonAdapter<RiceEnergyRecorModel.Data>(mContext, categoryList, layoutId) {

    override fun bindData(holder: ViewHolder, riceModel: RiceEnergyRecorModel.Data, position: Int) {
        holder.setText(R.id.tv_record_type, riceModel.remark.toString())
        holder.setText(R.id.tv_record_time, riceModel.issueTime.toString())
        // changeType "2" marks a deduction, shown as e.g. "-20g"; any other value, null included,
        // is shown as a gain such as "+20g".
        holder.setText(R.id.tv_record_number, (if (TextUtils.equals("2", riceModel.changeType)) "-" else "+")  + riceModel.energy + "g")
    }


}
