/*
 * Shows a message list screen: initView tints the status bar, makes the back button close the
 * screen, attaches a MessageAdapter to the RecyclerView and fills it with five default
 * MessageEntity items. A click on any item opens TalkActivity with no service name.
 */
package com.evnevan.superfarm.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.MessageAdapter
import com.evnevan.superfarm.entity.MessageEntity
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }

    private val mAdapter = MessageAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)

        iv_back.setOnClickListener { finish() }

        rv_message.run {
            adapter = mAdapter
        }

        mAdapter.setOnItemClickListener(object : MessageAdapter.OnItemClickListener {
            override fun itemClick(view: View) {
                TalkActivity.startAction(view.context,null)
            }
        })

        // The range 1..5 is inclusive, so five entries built with default values are shown.
        val list = arrayListOf<MessageEntity>()
        for (i in 1..5) {
            list.add(MessageEntity())
        }
        mAdapter.setData(list)
    }


}
