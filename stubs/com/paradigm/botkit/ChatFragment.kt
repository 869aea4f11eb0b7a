// Stand-in for BotKit's ChatFragment (not served by any registry): a platform Fragment with the message list, an
// input and a send button, connected through BotLibClient; the host activity hears the connection and messages.
package com.paradigm.botkit

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.paradigm.botlib.BotLibClient
import com.paradigm.botlib.MenuItem
import com.paradigm.botlib.Message

class ChatFragment : Fragment() {

    val messageData = ArrayList<Message>()
    var messageListView: ListView? = null
        private set
    var messageAdapter: MessageAdapter? = null
        private set

    private var client: BotLibClient? = null

    private val ownListener = object : BotLibClient.MessageListener {
        override fun onAppendMessage(message: Message?) {
            if (message != null) {
                messageData.add(message)
                reloadMessageList()
            }
        }

        override fun onReceivedSuggestion(suggestions: java.util.ArrayList<MenuItem>?) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val listAdapter = MessageAdapter(context, messageData)
        val list = ListView(context).apply { adapter = listAdapter }
        val input = EditText(context).apply { hint = "请输入消息" }
        val send = Button(context).apply {
            text = "发送"
            setOnClickListener {
                val typed = input.text.toString().trim()
                if (typed.isNotEmpty()) {
                    input.setText("")
                    client?.sendMessage(typed)
                }
            }
        }
        val inputBar = LinearLayout(context).apply {
            addView(input, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(send, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        }
        messageListView = list
        messageAdapter = listAdapter
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(list, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(inputBar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBotClient()
    }

    /** (Re)connects with the key BotKitClient holds; the host activity hears the states if it is a ConnectionListener. */
    fun initBotClient() {
        client?.close()
        val connection = BotKitClient.getInstance().newConnection()
        connection.addMessageListener(ownListener)
        (activity as? BotLibClient.MessageListener)?.let { connection.addMessageListener(it) }
        (activity as? BotLibClient.ConnectionListener)?.let { connection.addConnectionListener(it) }
        client = connection
        connection.connect()
    }

    fun reloadMessageList() {
        messageAdapter?.notifyDataSetChanged()
        messageListView?.setSelection(messageData.size - 1)
    }

    override fun onDestroyView() {
        client?.close()
        client = null
        messageListView = null
        messageAdapter = null
        super.onDestroyView()
    }
}
