/*
 * Hosts a chat screen around a ChatFragment from a bot library and shows the connection state in
 * the title bar. initView finds the fragment in the layout and reads an optional service name from
 * the Intent; onConnectionStateChanged later maps state codes to title text, showing the service
 * name once connected. onNewIntent asks the fragment to set up its bot client again, and the
 * private helpers pass the fragment's list view, adapter and message data through.
 */
package com.evnevan.superfarm.activity

import android.content.Context
import android.content.Intent
import android.widget.ListView
import androidx.core.content.ContextCompat
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.paradigm.botkit.ChatFragment
import com.paradigm.botkit.MessageAdapter
import com.paradigm.botlib.BotLibClient
import com.paradigm.botlib.MenuItem
import com.paradigm.botlib.Message
import java.util.ArrayList
import kotlinx.android.synthetic.main.acitivy_talk.*

class TalkActivity : BaseActivity(), BotLibClient.ConnectionListener, BotLibClient.MessageListener {

    companion object {
        private const val SERVICE_NAME = "service_name"
        fun startAction(context: Context, serviceName: String?){
            val intent = Intent(context, TalkActivity::class.java)
            intent.putExtra(SERVICE_NAME, serviceName)
            context.startActivity(intent)
        }
    }

    private var mChatFragment:ChatFragment?=null

    // Replaced in initView by the extra, which is null when the caller passes null, as
    // MessageActivity does.
    private var mServiceName: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.acitivy_talk
    }

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)

        iv_back.setOnClickListener {
            finish()
        }

        // The non-null cast throws if the layout holds no ChatFragment with this id, so
        // mChatFragment is non-null after initView.
        mChatFragment = fragmentManager.findFragmentById(R.id.fragment_chat) as ChatFragment

        // A missing extra gives null.
        mServiceName = intent.getStringExtra(SERVICE_NAME)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mChatFragment?.initBotClient()
    }

    override fun onAppendMessage(message: Message?) {
    }

    override fun onReceivedSuggestion(suggestions: ArrayList<MenuItem>?) {

    }

    override fun onConnectionStateChanged(state: Int) {
        // State 2 shows the service name; 3 and any code not listed leave the title as it was.
        when (state) {
            0 -> {
                tv_title.text = "未连接"
            }
            1 -> {
                tv_title.text = "正在连接……"
            }
            2 -> {
                tv_title.text = mServiceName
            }
            4 -> {
                tv_title.text = "连接错误"
            }
            else -> {}
        }
    }





    private fun reloadMessageList() {
        mChatFragment?.reloadMessageList()
    }

    private fun getMessageListView(): ListView? {
        return mChatFragment?.messageListView
    }

    private fun getMessageAdapter(): MessageAdapter? {
        return mChatFragment?.messageAdapter
    }

    private fun getMessageData(): ArrayList<Message>?{
        return mChatFragment?.messageData
    }


}
