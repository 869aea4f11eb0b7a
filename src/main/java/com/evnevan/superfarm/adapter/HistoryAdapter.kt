/*
 * Shows past search keywords as text rows through the shared SimpleRcvViewHolder and passes a
 * tapped keyword to the listener, so the host can run that search again.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.db.SearchHistoryBean

import java.io.Serializable

class HistoryAdapter : RecyclerView.Adapter<SimpleRcvViewHolder>(), Serializable {
    /**
     * Public and mutable, and nothing here calls notify, so callers must notify after changing it.
     */
    var historyList: MutableList<SearchHistoryBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRcvViewHolder {
        return SimpleRcvViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_history,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    override fun onBindViewHolder(holder: SimpleRcvViewHolder, position: Int) {
        // getView may return null, and the safe call then skips both the text and the click
        // listener.
        holder.getView<TextView>(R.id.tv_history)?.text = historyList[position].key
        holder.getView<TextView>(R.id.tv_history)?.setOnClickListener {
            // The position is fixed when the row is bound, so the key comes from that slot of the
            // list at tap time.
            mListener?.itemHistoryClick(historyList[position].key)
        }
    }

    interface OnItemClickListener {
        fun itemHistoryClick(keyWord: String)
    }

    /**
     * Stays null until set, and until then taps do nothing.
     */
    private var mListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }


}
