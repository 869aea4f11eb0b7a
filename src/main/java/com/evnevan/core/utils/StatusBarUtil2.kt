/*
 * Sets an activity's status bar colour and icon shade, and pushes a view down by the bar's height.
 * immersive and darkMode both go through setBar and differ only in the light-status-bar flag.
 */
package com.evnevan.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * Status bar colouring: immersive gives light icons, darkMode dark icons, over the given colour.
 */
object StatusBarUtil2 {
    fun immersive(activity: Activity, color: Int, fakeStatusBarAlphaNum: Float) = setBar(activity, color, fakeStatusBarAlphaNum, false)

    fun darkMode(activity: Activity, color: Int = Color.WHITE, alpha: Float = 1f) = setBar(activity, color, alpha, true)

    @Suppress("DEPRECATION")
    private fun setBar(activity: Activity, color: Int, alpha: Float, dark: Boolean) {
        val window = activity.window
        // Alpha maps 0 to 1 onto 0 to 255: 1f gives 255, 0.5f gives 127; the colour's own alpha is
        // dropped.
        window.statusBarColor = Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
        val flags = window.decorView.systemUiVisibility
        // Only the light-status-bar bit is set or cleared; the other visibility flags are kept.
        window.decorView.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /**
     * Adds the status bar height above the view, for content drawn under a translucent bar.
     */
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        // Only a fixed pixel height grows; match_parent and wrap_content are negative and stay as
        // they are.
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
        if (lp is ViewGroup.MarginLayoutParams) view.layoutParams = lp
    }
}
