/*
 * Shows a drop-down filter panel under an anchor view where the user picks merchant kinds
 * (personal, company or both) and a star level, then reports the choice through OnFilterListener.
 * showPurchasePopupWindow seeds the controls from the caller's type list and star value, and wires
 * each control to update filterTypes and filterStar as it changes. The type list is kept by
 * reference, so check-box changes edit the caller's own list in place. Confirm passes both values
 * to filterMerchant and closes the window, and every way the window closes ends in
 * onPopupWindowDismiss.
 */
package com.evnevan.superfarm.view.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup

import com.evnevan.core.utils.DisplayUtils
import com.evnevan.superfarm.R

/**
 * @property mListener OnFilterListener? 过滤的监听
 * @property mPopupWindow PopupWindow? 过滤的弹窗
 * @property filterTypes MutableList<Int> 过滤的类型，默认全部
 * @property filterStar Int 过滤的星级，默认全部
 */
class HomeFilterPopupWindow {

    /**
     * Values stored in filterTypes; a list holding both values means both kinds are selected.
     */
    companion object {
        /**
         * 过滤的类型【0：个体，1：商家】
         */
        const val TYPE_PERSONAL = 0
        const val TYPE_COMPANY = 1
    }

    private var mPopupWindow: PopupWindow? = null

    /**
     * Chosen merchant kinds. Each show replaces this with the caller's list, so edits made here
     * land in that list; empty means no kind is picked.
     */
    private var filterTypes = mutableListOf<Int>()

    /**
     * Chosen star level: 3, 4 or 5 from the radio buttons, or -1 for none.
     */
    private var filterStar = -1

    private var mRgMerchantStar: RadioGroup? = null

    private var mCbMerchantPersonal: CheckBox? = null
    private var mCbMerchantCompany: CheckBox? = null


    /**
     * Maps the three radio ids to star levels, e.g. rb_start2 gives 4. Any other id, such as the
     * -1 that RadioGroup.clearCheck reports, leaves filterStar unchanged, which is why reset sets
     * -1 itself.
     */
    private val mMerchantStarCheckListener =
        RadioGroup.OnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.rb_start1 -> {
                    filterStar = 3
                }
                R.id.rb_start2 -> {
                    filterStar = 4
                }
                R.id.rb_start3 -> {
                    filterStar = 5
                }
            }
        }

    private var mListener: OnFilterListener? = null

    /**
     * Builds a new window from layout_home_filter on each call and shows it full width, as tall as
     * its content, 10 dp below rootView. A filterStart of 3, 4 or 5 preselects rb_start1,
     * rb_start2 or rb_start3; any other value leaves all three unchecked.
     */
    fun showPurchasePopupWindow(
        rootView: View,
        filterTypes: MutableList<Int>,
        filterStart: Int = -1
    ) {
        this.filterTypes = filterTypes
        filterStar = filterStart
        val popupRootView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.layout_home_filter, null)

        //设置宽高
        mPopupWindow = PopupWindow(
            popupRootView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        //设置获取焦点
        mPopupWindow?.isFocusable = true
        //设置外部可点击
        mPopupWindow?.isOutsideTouchable = true
        // Runs however the window closes: an outside tap, the spacer view, confirm or
        // hidePopupWindow.
        mPopupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mListener?.onPopupWindowDismiss()
            }
        })
        //显示的位置
        mPopupWindow?.showAsDropDown(rootView, 0, DisplayUtils.dp2px(10.0f))

        // view_place works as a tap-to-close area inside the panel.
        popupRootView.findViewById<View>(R.id.view_place).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                hidePopupWindow()
            }
        })

        mRgMerchantStar = popupRootView.findViewById(R.id.rg_merchant_star)
        // Buttons are checked before the group listener is attached, so seeding does not run the
        // listener.
        when (filterStar) {
            3 -> {
                (popupRootView.findViewById<View>(R.id.rb_start1) as RadioButton).isChecked = true
            }
            4 -> {
                (popupRootView.findViewById<View>(R.id.rb_start2) as RadioButton).isChecked = true
            }
            5 -> {
                (popupRootView.findViewById<View>(R.id.rb_start3) as RadioButton).isChecked = true
            }
        }
        mRgMerchantStar?.setOnCheckedChangeListener(mMerchantStarCheckListener)

        mCbMerchantPersonal = popupRootView.findViewById(R.id.cb_merchant_personal)
        // Set before the listener is attached, so the initial state does not re-add the type.
        mCbMerchantPersonal?.isChecked = filterTypes.contains(TYPE_PERSONAL)
        mCbMerchantPersonal?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(btn: CompoundButton?, isCheck: Boolean) {
                if (isCheck) {
                    // The guard keeps the type from appearing twice if the list already held it.
                    if (!filterTypes.contains(TYPE_PERSONAL)) {
                        filterTypes.add(TYPE_PERSONAL)
                    }
                } else {
                    // Removes by value, not by index; if the value is absent nothing changes.
                    filterTypes.remove(TYPE_PERSONAL)
                }
            }
        })

        mCbMerchantCompany = popupRootView.findViewById(R.id.cb_merchant_company)
        mCbMerchantCompany?.isChecked = filterTypes.contains(TYPE_COMPANY)
        mCbMerchantCompany?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(btn: CompoundButton?, isCheck: Boolean) {
                if (isCheck) {
                    if (!filterTypes.contains(TYPE_COMPANY)) {
                        filterTypes.add(TYPE_COMPANY)
                    }
                } else {
                    filterTypes.remove(TYPE_COMPANY)
                }
            }
        })

        popupRootView.findViewById<View>(R.id.tv_filter_reset)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Unchecking the boxes fires their listeners, which drop the types, and
                    // clear() then empties the list whatever it held. clearCheck does not reset
                    // filterStar through the group listener, hence the explicit -1.
                    mRgMerchantStar?.clearCheck()
                    mCbMerchantPersonal?.isChecked = false
                    mCbMerchantCompany?.isChecked = false
                    filterStar = -1
                    filterTypes.clear()
                }
            })
        popupRootView.findViewById<View>(R.id.tv_filter_sure)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Passes the same list object the caller supplied, as edited by the check
                    // boxes.
                    mListener?.filterMerchant(filterTypes, filterStar)
                    hidePopupWindow()
                }
            })
    }

    /**
     * dismiss triggers onPopupWindowDismiss; clearing the field makes a second call do nothing.
     */
    fun hidePopupWindow() {
        mPopupWindow?.dismiss()
        mPopupWindow = null
    }

    fun setOnFilterListener(listener: OnFilterListener) {
        mListener = listener
    }


    interface OnFilterListener {

        fun filterMerchant(filterTypes: MutableList<Int>, filterStar: Int)

        fun onPopupWindowDismiss()
    }
}
