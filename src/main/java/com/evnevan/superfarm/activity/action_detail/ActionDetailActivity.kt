/*
 * Shows an action's detail screen built on the MVP base activity, which gets its presenter from
 * createPresenter and its layout from getLayoutId. startAction is the entry point: it launches the
 * screen with the action id put in the intent extras. initView sets a green immersive status bar
 * and makes the back icon close the screen.
 */
package com.evnevan.superfarm.activity.action_detail

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R

class ActionDetailActivity: BaseMvpActivity<ActionDetailPresenter>(), ActionDetailContract.View {

    /**
     * Passes this activity as the view the presenter will drive.
     */
    override fun createPresenter(): ActionDetailPresenter {
        return ActionDetailPresenter(this)
    }

    companion object {
        private const val ACTION_ID = "action_id"

        /**
         * Stores actionId under the ACTION_ID extra key, so the screen can be opened from any
         * Context.
         */
        fun startAction(context: Context, actionId: Int) {
            context.startActivity(
                Intent(context, ActionDetailActivity::class.java).putExtra(ACTION_ID, actionId)
            )
        }
    }

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_action_detail
    }
}
