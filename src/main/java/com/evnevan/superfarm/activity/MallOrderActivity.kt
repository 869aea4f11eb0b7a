/*
 * Order-list screen with six status tabs, each a MallOrderFragment given a status key and handed
 * to the base tab/pager activity; it also sets a green immersive status bar and closes on the back
 * icon.
 */
package com.evnevan.superfarm.activity

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.evnevan.core.mvp.BaseFragment
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.base.BaseTabVPActivity
import com.evnevan.superfarm.fragment.mall_order.MallOrderFragment

class MallOrderActivity : BaseTabVPActivity() {

    override fun getTitles(): MutableList<String> {
       // Six titles in the same order as the six fragments in getFragments, so index i names the
       // fragment built for status key i.
       return mutableListOf("全部","待付款","待发货","待收货","已完成","售后")
    }

    override fun getFragments(): MutableList<BaseFragment> {
        return mutableListOf<BaseFragment>().apply {
            add(MallOrderFragment.getInstance("ALL"))
            add(MallOrderFragment.getInstance("OBLIGATION"))
            add(MallOrderFragment.getInstance("WAITDELIVERY"))
            add(MallOrderFragment.getInstance("WAITRECEIVE"))
            add(MallOrderFragment.getInstance("COMPLETED"))
            add(MallOrderFragment.getInstance("AFTER_SALE"))
        }
    }

    override fun initView() {
        super.initView()
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun activityTitle(): String {
       return "全部订单"
    }
}
