// Stand-in for the kotlinmvp RecyclerView helpers (not served by any registry): a row holder with look-ups by view id.
package com.hazz.kotlinmvp.view.recyclerview

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    /** The view with this id in the row; throws if the row's layout has none. */
    fun getView(viewId: Int): View {
        views.get(viewId)?.let { return it }
        val view = itemView.findViewById<View>(viewId)
            ?: throw IllegalArgumentException("No view with id $viewId in this row")
        views.put(viewId, view)
        return view
    }

    fun setText(viewId: Int, text: CharSequence?) {
        (getView(viewId) as TextView).text = text
    }

    fun setViewVisibility(viewId: Int, visibility: Int) {
        getView(viewId).visibility = visibility
    }

    /** A tap anywhere on the row. */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}
