/*
 * Binds cart lines (CartCommodityModel) into rows with an image, name, spec, unit price, quantity
 * and a checkbox, and reports user actions through OnCartCommodityListener. The minus and plus
 * buttons change the row text and model.cartNumber together, and then report the cartId and
 * direction. The checkbox area toggles the box and writes it to model.select. Tapping the row asks
 * for the commodity detail. The models are changed in place, so the list passed to setData holds
 * the new quantities and selections.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.core.glide.GlideApp
import com.evnevan.core.utils.DisplayUtils
import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.CartCommodityModel
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.setOnAvoidMultipleClickListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class CartCommodityAdapter : RecyclerView.Adapter<CartCommodityAdapter.ViewHolder>() {

    private var mCartCommodityList: List<CartCommodityModel> = mutableListOf()
    /**
     * This can be assigned directly inside the module or set through setOnCartCommodityListener.
     * If it is null, clicks still update the row and the model but nothing is reported.
     */
    internal var mListener: OnCartCommodityListener? = null

    fun setData(dataList: List<CartCommodityModel>) {
        mCartCommodityList = dataList
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_cart_commodity, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mCartCommodityList[position]
        holder.ivNumReduce.setOnAvoidMultipleClickListener {
            val num = holder.tvCommodityNum.text.toString().toInt()
            if (num > 1) {
                holder.tvCommodityNum.text = "${num - 1}"
                model.cartNumber--
                mListener?.commodityCartNumChange(model.cartId, false)
            }
        }
        holder.ivNumAdd.setOnAvoidMultipleClickListener {
            val num = holder.tvCommodityNum.text.toString().toInt()
            // The upper bound is 999. With text "999" the tap is ignored, and with "998" it
            // becomes "999" and reports bAdd true.
            if (num < 999) {
                holder.tvCommodityNum.text = "${num + 1}"
                model.cartNumber++
                mListener?.commodityCartNumChange(model.cartId, true)
            }
        }

        // The image is cropped to the view before the corners are rounded with a 5 dp radius
        // converted to pixels, so the rounding applies to the cropped bounds.
        GlideApp.with(holder.ivCommodityImg.context)
            .load(model.coverPath)
            .transform(
                CenterCrop(),
                RoundedCorners(DisplayUtils.dp2px(5f))
            )
            .into(holder.ivCommodityImg)
        holder.tvCommodityName.text = model.commodityName
        holder.tvCommoditySpec.text = model.commoditySpecName

        holder.tvCommodityUnitPrice.text =
            model.commodityPrice.getDiffSizeUnitPrice()
        holder.tvCommodityNum.text = model.cartNumber.toString()
        holder.cbCartCommodity.isChecked = model.select


        // Taps on the surrounding frame toggle the box in code. The listener receives only the new
        // checked state, so it must read select from the models to know which lines are chosen.
        holder.flCbContainer.setOnClickListener {
            holder.cbCartCommodity.isChecked = !holder.cbCartCommodity.isChecked
            model.select = holder.cbCartCommodity.isChecked
            mListener?.commoditySelect(holder.cbCartCommodity.isChecked)
        }

        holder.rootView.setOnClickListener {
            // The clicked row view is passed along with the commodity id.
            mListener?.goCommodityDetail(model.commodityId,it)
        }
    }

    override fun getItemCount(): Int {
        return mCartCommodityList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val cbCartCommodity: CheckBox = itemView.findViewById(R.id.cb_cart_commodity)
        val flCbContainer: FrameLayout = itemView.findViewById(R.id.fl_cb_container)
        val ivCommodityImg: ImageView = itemView.findViewById(R.id.iv_commodity_img)
        val tvCommodityName: TextView = itemView.findViewById(R.id.tv_commodity_name)
        val tvCommoditySpec: TextView = itemView.findViewById(R.id.tv_commodity_spec)
        val tvCommodityUnitPrice: TextView = itemView.findViewById(R.id.tv_commodity_unit_price)
        val tvCommodityNum: TextView = itemView.findViewById(R.id.tv_commodity_num)
        val ivNumReduce: ImageView = itemView.findViewById(R.id.iv_num_reduce)
        val ivNumAdd: ImageView = itemView.findViewById(R.id.iv_num_add)
    }


    fun setOnCartCommodityListener(listener: OnCartCommodityListener) {
        mListener = listener
    }

    interface OnCartCommodityListener {

        /**
         * bAdd is true after a plus tap and false after a minus tap, and each call stands for a
         * change of one.
         */
        fun commodityCartNumChange(cartId: Int, bAdd: Boolean)

        fun commoditySelect(bCheck: Boolean)

        fun goCommodityDetail(commodityId: Int,view: View)
    }
}
