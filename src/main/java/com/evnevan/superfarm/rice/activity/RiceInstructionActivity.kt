/*
 * Shows a block of strategy text passed in through the Intent under "strategyContent", with the
 * same status bar and toolbar setup as the other screens. startRiceInstruction is the starter that
 * sets this extra.
 */
package com.evnevan.superfarm.rice.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R

class RiceInstructionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_instruction

    override fun initView() {
        //初始化顶部颜色状态和高度
        StatusBarUtil2.darkMode(this)
        StatusBarUtil2.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        // If the extra is missing, getStringExtra returns null and the TextView shows empty text.
        findViewById<TextView>(R.id.tv_instruction).text = intent.getStringExtra("strategyContent")
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { onBackPressed() }
    }

    companion object {
        fun startRiceInstruction(activity: Activity, strategyContent:String) {
            val intent =  Intent (activity, RiceInstructionActivity::class.java)
            intent.putExtra("strategyContent", strategyContent)
            activity.startActivity(intent)
        }
    }
}
