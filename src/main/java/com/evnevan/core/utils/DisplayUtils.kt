/*
 * Converts dp to rounded pixels: 10dp at density 1.5 gives 15px.
 */
package com.evnevan.core.utils

import com.evnevan.core.CoreApplication

object DisplayUtils {
    fun dp2px(dp: Float): Int = (dp * CoreApplication.context.resources.displayMetrics.density + 0.5f).toInt()
}
