/*
 * Plugs into a MultiType adapter as the binder for MerchantActivityResponse items, inflating each
 * one into an item_merchant_action2 row wrapped in a SimpleRcvViewHolder.
 */
package com.evnevan.superfarm.adapter.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.entity.MerchantActivityResponse

import java.text.SimpleDateFormat
import java.util.Locale

import me.drakeet.multitype.ItemViewBinder

/**
 * 商家活动Adapter
 */
class ActionViewBinder2 : ItemViewBinder<MerchantActivityResponse, SimpleRcvViewHolder>() {
    /**
     * The pattern gives a four-digit year, two-digit month and two-digit day joined by hyphens,
     * using the device's default locale.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleRcvViewHolder {

        val view = inflater.inflate(R.layout.item_merchant_action2, parent, false)
        return SimpleRcvViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleRcvViewHolder, item: MerchantActivityResponse) {


    }
}
