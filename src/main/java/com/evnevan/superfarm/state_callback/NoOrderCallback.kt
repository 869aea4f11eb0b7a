/*
 * Gives LoadSir the layout_no_order resource to inflate when this state is shown.
 */
package com.evnevan.superfarm.state_callback

import com.evnevan.superfarm.R
import com.kingja.loadsir.callback.Callback

class NoOrderCallback:Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_no_order
    }
}
