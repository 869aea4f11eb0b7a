/*
 * Shows a full-screen sheet at the bottom of the screen that lists only the navigation apps found
 * in a given list, and reports the tapped app through OnMapCheckedListener.
 * showPurchasePopupWindow scans the strings for known package names, hides rows with no match, and
 * wires each row to report its type code and then close the window.
 */
package com.evnevan.superfarm.view.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.helper.MapsHelper

class MapsChoosePopupWindow {

    companion object {
        /**
         * Type codes passed to onMapChoose.
         */
        const val MAP_TYPE_AMAP = 0
        const val MAP_TYPE_BAIDU = 1
        const val MAP_TYPE_QQ = 2
    }

    private var mPopupWindow: PopupWindow? = null

    private var listener: OnMapCheckedListener? = null

    fun showPurchasePopupWindow(rootView: View, maps: List<String>) {
        val popupRootView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.layout_map_choose, null)

        //设置宽高
        mPopupWindow = PopupWindow(
            popupRootView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        //设置弹窗进出场动画
        mPopupWindow?.animationStyle = R.style.popupwindow_anim_style

        // A row is shown if any entry contains its package name, e.g. a list whose only entry
        // contains MapsHelper.BAIDUMAP_PACKAGENAME leaves just the Baidu row; an empty list hides
        // both rows.
        var amapShow = false
        var baiduShow = false
        for (map in maps) {
            if (map.contains(MapsHelper.AUTONAVI_PACKAGENAME)) {
                amapShow = true
            }
            if (map.contains(MapsHelper.BAIDUMAP_PACKAGENAME)) {
                baiduShow = true
            }
        }

        // The listener is called before the window closes; the cancel row only closes.
        popupRootView.findViewById<TextView>(R.id.tv_amap)?.apply {
            setOnClickListener { listener?.onMapChoose(MAP_TYPE_AMAP); hidePurchasePopupWindow() }
            visibility = if (amapShow) View.VISIBLE else View.GONE
        }
        popupRootView.findViewById<TextView>(R.id.tv_baidu)?.apply {
            setOnClickListener { listener?.onMapChoose(MAP_TYPE_BAIDU); hidePurchasePopupWindow() }
            visibility = if (baiduShow) View.VISIBLE else View.GONE
        }
        popupRootView.findViewById<TextView>(R.id.tv_map_cancel)
            ?.setOnClickListener { hidePurchasePopupWindow() }

        //显示的位置
        mPopupWindow?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Clearing the field after dismiss makes repeat calls do nothing.
     */
    private fun hidePurchasePopupWindow() {
        mPopupWindow?.dismiss()
        mPopupWindow = null
    }

    fun setOnMapCheckedListener(listener: OnMapCheckedListener) {
        this.listener = listener
    }

    interface OnMapCheckedListener {
        fun onMapChoose(mapType: Int)
    }
}
