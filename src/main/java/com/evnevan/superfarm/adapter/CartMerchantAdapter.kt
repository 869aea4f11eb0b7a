/*
 * Shows a shopping cart grouped by merchant: each row holds a checkbox, the merchant name and a
 * nested list of that merchant's items, run by its own CartCommodityAdapter. Selection state lives
 * in the shared response objects. Ticking a merchant writes its own select flag and the flag of
 * every one of its items, and item callbacks recompute the merchant flag. Each change is reported
 * through OnCartOperateListener so the host can refresh totals. Quantity changes are only
 * forwarded here, not applied.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.entity.CartMerchantResponse
import com.evnevan.superfarm.other.CommonItemDecoration

class CartMerchantAdapter : RecyclerView.Adapter<CartMerchantAdapter.ViewHolder>() {

    /**
     * Holds the caller's list itself, so every select flag written below changes the caller's
     * objects.
     */
    private var mCartMerchantList : List<CartMerchantResponse> = ArrayList()
    private var mListener : OnCartOperateListener? = null



    /**
     * commodityCheckedChange carries no data, so the host must read the select flags from the list
     * to learn what changed.
     */
    interface OnCartOperateListener{
        fun commodityCheckedChange()
        fun commodityCartNumChange(cartId : Int, bAdd : Boolean)
    }

    fun setOnCartOperateListener(listener : OnCartOperateListener){
        this.mListener = listener
    }

    fun setData(dataList : List<CartMerchantResponse>){
        mCartMerchantList = dataList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView){
        val cbCartMerchant : CheckBox = itemView.findViewById(R.id.cb_cart_merchant)
        val tvMerchantName : TextView = itemView.findViewById(R.id.tv_merchant_name)
        val rvCartCommodity : RecyclerView = itemView.findViewById(R.id.rv_cart_commodity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cart_merchant, parent, false))
    }

    override fun getItemCount(): Int =  mCartMerchantList.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A new nested adapter is made on every bind, so no item state survives in adapters; it
        // all lives in the response objects.
        val cartCommodityAdapter = CartCommodityAdapter()
        holder.rvCartCommodity.adapter = cartCommodityAdapter
        // Holders are recycled, so the spacing decoration is added only once per nested list;
        // without this check, spacing would pile up on each rebind.
        if(0 == holder.rvCartCommodity.itemDecorationCount){
            holder.rvCartCommodity.addItemDecoration(
                CommonItemDecoration(
                    holder.itemView.context.resources.getDimensionPixelSize(
                        R.dimen.normal_space10
                    )
                )
            )
        }
        holder.cbCartMerchant.isChecked = mCartMerchantList[position].select
        // A click listener fires only on user taps, so setting isChecked from code in the item
        // callback does not trigger this handler again.
        holder.cbCartMerchant.setOnClickListener {

            mCartMerchantList[position].select = holder.cbCartMerchant.isChecked
            mCartMerchantList[position].cartModels.forEach {
                it.select = holder.cbCartMerchant.isChecked
            }
            mListener?.commodityCheckedChange()
            // Posting defers the nested redraw until the current click handling has finished, so
            // every item checkbox then shows the merchant's new state.
            it.post {
                cartCommodityAdapter.notifyDataSetChanged()
            }
        }

        mCartMerchantList[position].let {response ->
            holder.tvMerchantName .text = response.merchantName
            cartCommodityAdapter.setData(response.cartModels)
        }

        cartCommodityAdapter.setOnCartCommodityListener(object : CartCommodityAdapter.OnCartCommodityListener {
            // Ticking an item checks the merchant only when all its items are selected, so 2 of 3
            // selected leaves it unchecked; unticking any item always unchecks the merchant.
            override fun commoditySelect(bCheck: Boolean) {
                if(bCheck){
                    var select = true
                    mCartMerchantList[position].cartModels.forEach {
                        if(!it.select) select = false

                    }
                    holder.cbCartMerchant.isChecked = select
                }else{
                    holder.cbCartMerchant.isChecked = false
                }
                // Stores the result in the model so the next bind shows the same merchant state.
                mCartMerchantList[position].select = holder.cbCartMerchant.isChecked
                mListener?.commodityCheckedChange()
            }

            override fun commodityCartNumChange(cartId: Int, bAdd: Boolean) {
                mListener?.commodityCartNumChange(cartId, bAdd)
            }

            override fun goCommodityDetail(commodityId: Int, view : View) {
                view.context.let {
                    CommodityDetailActivity.startAction(it, commodityId.toString())
                }
            }
        })

    }
}
