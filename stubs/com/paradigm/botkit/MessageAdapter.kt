// Stand-in for BotKit's MessageAdapter (not served by any registry): shows the chat messages as text rows.
package com.paradigm.botkit

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.paradigm.botlib.Message

class MessageAdapter(private val context: Context, private val messages: List<Message>) : BaseAdapter() {

    override fun getCount(): Int = messages.size

    override fun getItem(position: Int): Message = messages[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /** The visitor's messages on the right, under the visitor's nickname (or "我"). */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val message = messages[position]
        val pad = (10 * context.resources.displayMetrics.density).toInt()
        val row = convertView as? TextView ?: TextView(context).apply {
            setPadding(pad, pad, pad, pad)
            setTextColor(Color.BLACK)
            textSize = 15f
        }
        row.gravity = if (message.fromVisitor) Gravity.END else Gravity.START
        row.text = if (message.fromVisitor) {
            (BotKitClient.getInstance().visitorName() ?: "我") + "：" + message.content
        } else {
            message.content
        }
        return row
    }
}
