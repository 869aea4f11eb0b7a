// Stand-in for the kotlinmvp RecyclerView helpers (not served by any registry): a list adapter with one row layout, bound by the subclass.
package com.hazz.kotlinmvp.view.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hazz.kotlinmvp.view.recyclerview.ViewHolder

abstract class CommonAdapter<T>(
    protected var mContext: Context,
    protected var mData: ArrayList<T>,
    private val mLayoutId: Int
) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size

    /** Fills [holder]'s row with [data], the item at [position]. */
    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)
}
