// Stand-in for LoadSir (not served by any registry): a state page that a LoadService shows over its target.
package com.kingja.loadsir.callback

import android.content.Context
import android.view.View

abstract class Callback {

    /** The layout id of this page; the LoadService inflates it once, when the page is first needed. */
    abstract fun onCreateView(): Int

    /** Called once, right after the page has been inflated. */
    open fun onViewCreate(context: Context?, view: View?) {
    }

    /** Called on a tap on the page. True consumes the tap; false hands it on to the reload listener. */
    open fun onReloadEvent(context: Context?, view: View?): Boolean = false

    fun interface OnReloadListener {
        fun onReload(v: View)
    }
}
