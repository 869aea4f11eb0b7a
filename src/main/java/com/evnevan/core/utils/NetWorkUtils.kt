/*
 * Reports whether the active network is connected; with no active network the answer is false.
 */
package com.evnevan.core.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    @Suppress("DEPRECATION")
    fun isNetConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
