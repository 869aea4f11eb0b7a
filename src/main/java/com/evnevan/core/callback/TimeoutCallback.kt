/*
 * LoadSir status page that inflates the timeout layout.
 */
package com.evnevan.core.callback

import com.evnevan.core.R
import com.kingja.loadsir.callback.Callback

class TimeoutCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_timeout
    }
}
