/*
 * LoadSir status page that inflates the error layout.
 */
package com.evnevan.core.callback

import com.evnevan.core.R
import com.kingja.loadsir.callback.Callback

class ErrorCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_error
    }
}
