/*
 * Builds and shows a share sheet inflated from a layout and anchored to the bottom of the window.
 * Taps on its two share options go to the registered OnShareListener, and then the popup closes;
 * the cancel option only closes it. Register the listener with setOnShareListener before the user
 * taps, or the share taps only dismiss the sheet. Each show call builds a new PopupWindow, and
 * hide dismisses it and drops the reference.
 */
package com.evnevan.superfarm.view.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.evnevan.superfarm.R

class SharePopupWindow {

    private var listener: OnShareListener? = null
    private var mPopupWindow: PopupWindow? = null

    @SuppressLint("InflateParams")
    fun showPurchasePopupWindow(rootView: View) {
        val contentView =
            LayoutInflater.from(rootView.context).inflate(R.layout.layout_share, null)
        // Width fills the parent and height wraps the content; the last argument makes the popup
        // focusable, so it takes input focus while open.
        mPopupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        mPopupWindow?.animationStyle = R.style.popupwindow_anim_style

        val weChat: TextView? = contentView.findViewById(R.id.weChat)
        weChat?.setOnClickListener {
            // The listener gets the tapped view before the popup is dismissed.
            listener?.onShareWeChat(it)
            hidePurchasePopupWindow()
        }

        val friendCycle: TextView? = contentView.findViewById(R.id.friendCycle)
        friendCycle?.setOnClickListener {
            listener?.onShareWechatFriendCycle(it)
            hidePurchasePopupWindow()
        }

        val cancelShare: TextView? = contentView.findViewById(R.id.cancelShare)
        cancelShare?.setOnClickListener {
            hidePurchasePopupWindow()
        }

        // Offsets of 0 and 0 place the sheet flush with the bottom edge of the window that holds
        // rootView.
        mPopupWindow?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }

    fun hidePurchasePopupWindow() {
        mPopupWindow?.dismiss()
        // Clearing the reference makes a second hide call do nothing.
        mPopupWindow = null
    }

    fun setOnShareListener(listener: OnShareListener) {
        this.listener = listener
    }

    interface OnShareListener {
        fun onShareWeChat(view: View)

        fun onShareWechatFriendCycle(view: View)
    }
}
