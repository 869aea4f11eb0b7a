/*
 * Shows a drop-down panel under an anchor view where the user picks commodity labels by check
 * boxes and types a lowest and highest price, then reports the choice to one listener.
 * showPurchasePopupWindow builds a new window and empty label list on each call, binds the widgets
 * and wires their listeners before showing. The check boxes keep mLabels in step as they change.
 * The confirm button turns the prices and labels into a CommodityFilteRule, or null when nothing
 * is set, and closes the window.
 */
package com.evnevan.superfarm.view.dialog

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.CommodityFilteRule

/**
 * Popupwindow：筛选商品
 */
class CommodityFilterPopupWindow {

    /**
     * Set only between showPurchasePopupWindow and hidePopupWindow and null otherwise, so hiding
     * twice does nothing the second time.
     */
    private var mPopupWindow: PopupWindow? = null

    private lateinit var tvFilterReset: TextView
    private lateinit var tvFilterSure: TextView

    private lateinit var edtLowestPrice: EditText
    private lateinit var edtHighestPrice: EditText

    // 商品标签
    private var mLabels = mutableListOf<String>()
    private lateinit var cbNoReasonReturn: CheckBox
    private lateinit var cbBadCompensate: CheckBox
    private lateinit var cbFake1Compensate3: CheckBox

    /**
     * Label codes put into the rule, one for each check box.
     */
    companion object {
        private const val LABEL_NO_REASON_TO_RETURN = "NO_REASON_TO_RETURN"
        private const val LABEL_BAD_COMPENSATE = "BAD_COMPENSATE"
        private const val LABEL_FAKE_ONE_COMPENSATE_THREE = "FAKE_ONE_COMPENSATE_THREE"
    }

    /**
     *  展示筛选popupwindow
     *  rootView：anchor View
     */
    fun showPurchasePopupWindow(rootView: View) {
        val popupView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.layout_comodity_filter, null)
        mPopupWindow = PopupWindow(popupView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true)

        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow?.isOutsideTouchable = true

        // 设置PopupWindow是否能响应点击事件
        mPopupWindow?.isFocusable = true

        // 监听PopupWindow消失
        mPopupWindow?.setOnDismissListener {

        }

        // A new window starts with no labels, as its boxes do; the list an earlier rule holds is
        // left as it is.
        mLabels = mutableListOf()
        // Both init calls bind the lateinit fields to this popupView, so each show rebinds them to
        // the new window's widgets.
        initCommodityLabels(popupView)
        initOtherWidget(popupView)

        // 显示在View的正下方
        mPopupWindow?.showAsDropDown(rootView,0, 0)
    }

    /**
     * 隐藏对话框
     */
    fun hidePopupWindow() {
        mPopupWindow?.dismiss()
        mPopupWindow = null
    }

    /**
     * 初始化商品标签
     */
    private fun initCommodityLabels(contentView: View) {
        cbNoReasonReturn = contentView.findViewById<CheckBox>(R.id.cb_no_reason_return)
        // Each box's listener keeps mLabels in step with it: the contains check stops a label
        // being added twice, and remove on a missing label leaves the list unchanged.
        cbNoReasonReturn.setOnCheckedChangeListener { _, isCheck ->
            if (isCheck) {
                if (!mLabels.contains(LABEL_NO_REASON_TO_RETURN)) {
                    mLabels.add(LABEL_NO_REASON_TO_RETURN)
                }
            } else {
                mLabels.remove(LABEL_NO_REASON_TO_RETURN)
            }
        }
        cbBadCompensate = contentView.findViewById<CheckBox>(R.id.cb_bad_compensate)
        cbBadCompensate.setOnCheckedChangeListener { _, isCheck ->
            if (isCheck) {
                if (!mLabels.contains(LABEL_BAD_COMPENSATE)) {
                    mLabels.add(LABEL_BAD_COMPENSATE)
                }
            } else {
                mLabels.remove(LABEL_BAD_COMPENSATE)
            }
        }
        cbFake1Compensate3 = contentView.findViewById<CheckBox>(R.id.cb_fake1_compensate3)
        cbFake1Compensate3.setOnCheckedChangeListener { _, isCheck ->
            if (isCheck) {
                if (!mLabels.contains(LABEL_FAKE_ONE_COMPENSATE_THREE)) {
                    mLabels.add(LABEL_FAKE_ONE_COMPENSATE_THREE)
                }
            } else {
                mLabels.remove(LABEL_FAKE_ONE_COMPENSATE_THREE)
            }
        }
    }

    /**
     * 初始化其他控件
     */
    private fun initOtherWidget(contentView: View) {
        edtLowestPrice = contentView.findViewById<EditText>(R.id.edt_lowest_price)
        edtHighestPrice = contentView.findViewById<EditText>(R.id.edt_highest_price)

        tvFilterReset = contentView.findViewById<TextView>(R.id.tv_filter_reset)
        tvFilterSure = contentView.findViewById<TextView>(R.id.tv_filter_sure)

        // Unchecking a checked box fires its listener, which already removes its label; clear()
        // then leaves the list empty whatever the boxes reported.
        tvFilterReset.setOnClickListener {
            edtLowestPrice.setText("")
            edtHighestPrice.setText("")

            cbNoReasonReturn.isChecked = false
            cbBadCompensate.isChecked = false
            cbFake1Compensate3.isChecked = false

            mLabels.clear()
        }

        tvFilterSure.setOnClickListener {
            val highestPrice = edtHighestPrice.text.toString().trim()
            // A blank field becomes -1, meaning no bound; for example a blank highest and a lowest
            // of "10" give hp = -1 and lp = 10.
            val hp = if (TextUtils.isEmpty(highestPrice)) -1 else highestPrice.toInt()

            val lowestPrice = edtLowestPrice.text.toString().trim()
            val lp = if (TextUtils.isEmpty(lowestPrice)) -1 else lowestPrice.toInt()

            // Null is sent only when there are no labels and both prices are -1; any label or
            // either price yields a rule, built as labels, highest, lowest in that order.
            if (mLabels.isEmpty() && hp == -1 && lp == -1) {
                listener?.filterMerchant(null)
            } else {
                val filterRule = CommodityFilteRule(mLabels, hp, lp)
                listener?.filterMerchant(filterRule)
            }

            // The window closes after reporting, whether or not a listener is set.
            hidePopupWindow()
        }
    }

    /**
     * OnFilterListener：筛选事件监听
     */
    private var listener: OnFilterListener? = null
    interface OnFilterListener {
        fun filterMerchant(filterRule: CommodityFilteRule?)
    }
    /**
     * Only the latest listener is kept; with none set, confirming still closes the window.
     */
    fun setOnFilterListener(listener: OnFilterListener) {
        this.listener = listener
    }
}
