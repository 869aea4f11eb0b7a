/*
 * Binds each CommentResponse in a MultiType list to an item_comment row. The commenter's avatar,
 * name, date and text go into views looked up through SimpleRcvViewHolder.getView.
 */
package com.evnevan.superfarm.adapter.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.base.SimpleRcvViewHolder
import com.evnevan.superfarm.entity.CommentResponse
import com.evnevan.superfarm.extension.load

import me.drakeet.multitype.ItemViewBinder

class CommentViewBinder : ItemViewBinder<CommentResponse, SimpleRcvViewHolder>() {
    /**
     * Each view is used only when getView returns non-null, so a missing view just leaves that
     * field unset. The date string is shown as received, without formatting.
     */
    override fun onBindViewHolder(holder: SimpleRcvViewHolder, item: CommentResponse) {
        holder.getView<ImageView>(R.id.iv_user_cover)?.let {
            it.load(item.headImgUrl)
        }
        holder.getView<TextView>(R.id.tv_user_name)?.let {
            it.text = item.userName
        }
        holder.getView<TextView>(R.id.tv_comment_date)?.let {
            it.text = item.date
        }
        holder.getView<TextView>(R.id.tv_comment)?.let {
            it.text = item.content
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SimpleRcvViewHolder {
        val view = inflater.inflate(R.layout.item_comment, parent, false)
        return SimpleRcvViewHolder(view)
    }

}
