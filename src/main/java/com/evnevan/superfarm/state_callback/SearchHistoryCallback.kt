/*
 * Gives LoadSir the layout_history resource for this state; onReloadEvent returns true, so taps on
 * this view never reach the page's reload listener.
 */
package com.evnevan.superfarm.state_callback

import android.content.Context
import android.view.View
import com.evnevan.superfarm.R
import com.kingja.loadsir.callback.Callback

class SearchHistoryCallback: Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_history
    }

    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
