/*
 * Shows a full-screen purchase sheet at the bottom of the screen where the user sets an order
 * quantity, then reports it through OnSureListener. The image URL and unit price are read from
 * fields while the sheet is built, so setImgUrl and setUnitPrice only take effect if called before
 * showPurchasePopupWindow. The plus and minus buttons parse and rewrite tv_order_num, which is the
 * only place the quantity is held, and keep it between 1 and the stock count. Every way the sheet
 * closes ends in onPopupWindowDismiss.
 */
package com.evnevan.superfarm.view.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner
import com.evnevan.superfarm.extension.localString

/**
 * @property unitPrice Float 单位价格
 * @property mStock Int 商品库存数量
 * @property mPopupWindow PopupWindow? 购买弹窗
 * @property listener OnSureListener? 购买弹窗监听
 * @property tvOrderNum TextView 购买数量
 * @property tvUnitPrice TextView? 商品单价
 * @property mImageUrl String? 商品图片地址
 * @property rvSpec RecyclerView? 商品规格
 */
class PurchasePopupWindow {

    /**
     * Read only while the sheet is built; set through setUnitPrice beforehand.
     */
    private var unitPrice = 0f
    /**
     * Upper bound for the quantity, taken from the stock argument on each show.
     */
    private var mStock = 0

    private var mPopupWindow: PopupWindow? = null

    private var listener: OnSureListener? = null

    /**
     * Assigned in showPurchasePopupWindow before any click handler that reads it can run.
     */
    private lateinit var tvOrderNum: TextView
    private var tvUnitPrice: TextView? = null

    private var mImageUrl: String? = null

    private var rvSpec: RecyclerView? = null

    /**
     * When bSpec is false the spec list is hidden. stock is shown in tv_commodity_stock and also
     * caps the quantity.
     */
    fun showPurchasePopupWindow(rootView: View, bSpec: Boolean, stock: Int) {
        val popupRootView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.layout_commodity_purchase, null)

        //设置宽高
        mPopupWindow = PopupWindow(
            popupRootView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        //设置弹窗进出场动画
        mPopupWindow?.animationStyle = R.style.popupwindow_anim_style
        //弹窗关闭监听
        mPopupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                listener?.onPopupWindowDismiss()
            }
        })

        //图片
        val ivCommodity = popupRootView.findViewById<ImageView>(R.id.iv_commodity)
        //加载图片
        ivCommodity.loadWithCorner(mImageUrl, 5f)

        //商品库存
        popupRootView.findViewById<TextView>(R.id.tv_commodity_stock)
            ?.localString(R.string.string_stock, stock.toString())
        mStock = stock

        //商品规格
        rvSpec = popupRootView.findViewById(R.id.rv_spec)
        if (!bSpec) {
            rvSpec?.visibility = View.GONE
        }

        //商品单价
        tvUnitPrice = popupRootView.findViewById(R.id.tv_unit_price)
        //设置单价
        tvUnitPrice?.text = unitPrice.getDiffSizeUnitPrice()

        //购买数量
        tvOrderNum = popupRootView.findViewById(R.id.tv_order_num)
        //增加购买数量
        popupRootView.findViewById<ImageView>(R.id.iv_add).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The quantity is parsed from the text on every tap. Example: with stock 5 and
                // text 5, num becomes 6, which is above the cap, so the text stays 5.
                var num = tvOrderNum.text.toString().toInt()
                num++
                if (num <= mStock) {
                    tvOrderNum.text = num.toString()
                }
            }

        })
        //减少购买数量
        popupRootView.findViewById<ImageView>(R.id.iv_reduce).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                var num = tvOrderNum.text.toString().toInt()
                // Floor of 1: from 1 the value would drop to 0, so the text is left at 1.
                num--
                if (num >= 1) {
                    tvOrderNum.text = num.toString()
                }
            }
        })

        //确定下单
        popupRootView.findViewById<TextView>(R.id.tv_sure_order).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // With no listener set, the tap does nothing and the sheet stays open. dismiss
                // then fires onPopupWindowDismiss after onSure.
                listener?.let {
                    it.onSure(tvOrderNum.text.toString().toInt())
                    mPopupWindow?.dismiss()
                }
            }
        })
        //关闭弹窗
        popupRootView.findViewById<ImageView>(R.id.iv_close_popup).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                mPopupWindow?.dismiss()
            }
        })

        //打开弹窗(设置位置)
        mPopupWindow?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Dismisses and clears the field; the confirm and close buttons dismiss without clearing it.
     */
    fun hidePurchasePopupWindow() {
        mPopupWindow?.dismiss()
        mPopupWindow = null
    }

    fun setOnSureListener(listener: OnSureListener) {
        this.listener = listener
    }

    /**
     * Stored only; it is loaded into the image the next time the sheet is built.
     */
    fun setImgUrl(imgUrl: String?) {
        this.mImageUrl = imgUrl
    }

    fun setUnitPrice(price : Float){
        unitPrice = price
    }

    interface OnSureListener {

        fun onSure(num: Int)

        fun onPopupWindowDismiss()
    }
}
