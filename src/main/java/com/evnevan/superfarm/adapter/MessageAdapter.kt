/*
 * Feeds a RecyclerView with rows inflated from item_message, one row per MessageEntity in the list
 * last passed to setData. Binding a row only attaches a click handler that forwards the tapped
 * view to the single OnItemClickListener stored by setOnItemClickListener. That listener has to be
 * registered before the user can tap a row.
 */
package com.evnevan.superfarm.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.MessageEntity

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    private var mMessages = listOf<MessageEntity>()

    /**
     * Replaces the whole list and redraws every row, because notifyDataSetChanged reports no finer
     * change; an empty list leaves zero rows.
     */
    fun setData(messages: List<MessageEntity>) {
        mMessages = messages
        notifyDataSetChanged()
    }

    /**
     * Assigned only by setOnItemClickListener; a row click handled before that call reads it
     * uninitialized and throws.
     */
    private lateinit var mListener: OnItemClickListener

    interface OnItemClickListener {
        fun itemClick(view: View)
    }

    class ViewHolder(val rootView:View) : RecyclerView.ViewHolder(rootView) {
        val ivCsAvatar: ImageView = rootView.findViewById(R.id.iv_cs_avatar)
        val tvCsName: TextView = rootView.findViewById(R.id.tv_cs_name)
        val tvNewestMessage: TextView = rootView.findViewById(R.id.tv_newest_message)
        val tvMessageTime: TextView = rootView.findViewById(R.id.tv_message_time)
        val tvMessageNum: TextView = rootView.findViewById(R.id.tv_message_num)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mMessages.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind installs a fresh listener on the recycled root view, replacing the previous
        // one; the clicked view, not its position, is passed on.
        holder.rootView.setOnClickListener {
            mListener.itemClick(it)
        }
    }

    fun setOnItemClickListener(listener:OnItemClickListener) {
        mListener = listener
    }
}
