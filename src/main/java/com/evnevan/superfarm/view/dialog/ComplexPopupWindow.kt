/*
 * Shows a drop-down list of four sort options under an anchor view and reports the tapped one to a
 * listener as an integer code. Each show inflates a new layout and window and wires every row
 * before showing it. A tap on an option sends its code and then dismisses the window. A tap on the
 * placeholder area only closes it.
 */
package com.evnevan.superfarm.view.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.evnevan.superfarm.R

class ComplexPopupWindow {

    private var mPopupWindow: PopupWindow? = null

    // 类型
    companion object {
        /**
         * Sort codes sent to filterCommodity, one for each option row.
         */
        const val TYPE_COMPLEX = 0
        const val TYPE_NEWEST = 1
        const val TYPE_PRICE_UP = 2
        const val TYPE_PRICE_DOWN = 3
    }

    /**
     *  展示筛选popupwindow
     *  rootView：anchor View
     */
    fun showPurchasePopupWindow(rootView: View) {
        val popupView = LayoutInflater.from(rootView.context).inflate(R.layout.layout_popup_complex, null)
        // No focusable flag is passed here; the isFocusable setter below turns it on before the
        // window is shown.
        mPopupWindow = PopupWindow(popupView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow?.isOutsideTouchable = true

        // 设置PopupWindow是否能响应点击事件
        mPopupWindow?.isFocusable = true

        // 监听PopupWindow消失
        mPopupWindow?.setOnDismissListener {

        }

        val viewPlace = popupView.findViewById<View>(R.id.view_place)
        // The placeholder area closes through hidePopupWindow, which also drops the window
        // reference.
        viewPlace.setOnClickListener {
            hidePopupWindow()
        }

        val tvComplex = popupView.findViewById<TextView>(R.id.tv_complex)
        tvComplex.setOnClickListener {
            // Each option reports its code before dismissing; dismiss alone leaves mPopupWindow
            // set until hidePopupWindow runs.
            listener?.filterCommodity(TYPE_COMPLEX)
            mPopupWindow?.dismiss()
        }

        val tvNewest = popupView.findViewById<TextView>(R.id.tv_newest)
        tvNewest.setOnClickListener {
            listener?.filterCommodity(TYPE_NEWEST)
            mPopupWindow?.dismiss()
        }

        val tvPriceUp = popupView.findViewById<TextView>(R.id.tv_price_up)
        tvPriceUp.setOnClickListener {
            listener?.filterCommodity(TYPE_PRICE_UP)
            mPopupWindow?.dismiss()
        }

        val tvPriceDown = popupView.findViewById<TextView>(R.id.tv_price_down)
        tvPriceDown.setOnClickListener {
            listener?.filterCommodity(TYPE_PRICE_DOWN)
            mPopupWindow?.dismiss()
        }

        // 显示在View的正下方
        mPopupWindow?.showAsDropDown(rootView,0, 0)
    }

    /**
     * 隐藏对话框
     */
    fun hidePopupWindow() {
        // Nulling the field turns repeat calls into no-ops until the next show.
        mPopupWindow?.dismiss()
        mPopupWindow = null
    }

    /**
     * OnFilterListener：筛选事件监听
     */
    private var listener: OnFilterListener? = null
    interface OnFilterListener {
        fun filterCommodity(filterType: Int)
    }
    /**
     * Only the latest listener is kept; with none set, a tap on an option still dismisses the
     * window.
     */
    fun setOnFilterListener(listener: OnFilterListener) {
        this.listener = listener
    }

}
