/*
 * LoadSir status page that inflates the same error layout as ErrorCallback.
 */
package com.evnevan.core.callback

import com.evnevan.core.R
import com.kingja.loadsir.callback.Callback

class CustomCallback :Callback(){
    override fun onCreateView(): Int {
        return R.layout.layout_error
    }
}
