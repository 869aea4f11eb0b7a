/*
 * Shows a toast built from a custom inflated layout, with the message placed in its text view. The
 * toast sits at the top centre, pushed down by dp2px(260).
 */
package com.evnevan.superfarm.rice.util

import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.evnevan.core.CoreApplication
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.dp2px

class ToastUtils {
    companion object {
        fun show(message: String) {
            val toast = Toast(CoreApplication.context)
            toast.apply {
                val view = View.inflate(CoreApplication.context, R.layout.layout_toast, null)
                this.view = view
                // xor works like or here because TOP and CENTER_HORIZONTAL share no bits.
                setGravity(Gravity.TOP xor Gravity.CENTER_HORIZONTAL, 0, dp2px(260.0f))
                view.findViewById<TextView>(R.id.tv_toast_info).text = message
                show()
            }
        }
    }
}
