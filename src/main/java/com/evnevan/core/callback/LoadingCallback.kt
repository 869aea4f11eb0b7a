/*
 * LoadSir status page that inflates the loading layout.
 */
package com.evnevan.core.callback

import com.evnevan.core.R
import com.kingja.loadsir.callback.Callback

class LoadingCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_loading
    }
}
