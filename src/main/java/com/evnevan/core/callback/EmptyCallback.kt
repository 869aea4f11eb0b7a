/*
 * LoadSir empty-state page that inflates the empty layout and can swap in custom text passed to
 * the second constructor.
 */
package com.evnevan.core.callback

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.evnevan.core.R
import com.kingja.loadsir.callback.Callback

class EmptyCallback : Callback {
    private var content = ""
    constructor()
    constructor(content: String) {
        this.content = content
    }

    override fun onCreateView(): Int {
        return R.layout.layout_empty
    }

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)
        // Text changes only when non-empty content was given; otherwise, or when tv_content is
        // missing, the layout's own text remains.
        if (!TextUtils.isEmpty(content) && view != null) {
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            if (tvContent != null) {
                tvContent.text = content
            }

        }
    }
}
