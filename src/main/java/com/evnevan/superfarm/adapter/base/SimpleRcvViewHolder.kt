package com.evnevan.superfarm.adapter.base

import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Finds a row's views by id once and keeps them; null where the row has no such view.
 */
class SimpleRcvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    fun getView(@IdRes id: Int): View? = views[id] ?: itemView.findViewById<View>(id)?.also { views.put(id, it) }

    @JvmName("getViewAs")
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes id: Int): T? = getView(id) as T?
}
