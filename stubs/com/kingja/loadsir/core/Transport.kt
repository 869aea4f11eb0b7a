// Stand-in for LoadSir (not served by any registry): hands a state page's view to the caller for set-up.
package com.kingja.loadsir.core

import android.content.Context
import android.view.View

fun interface Transport {
    fun order(context: Context, view: View)
}
