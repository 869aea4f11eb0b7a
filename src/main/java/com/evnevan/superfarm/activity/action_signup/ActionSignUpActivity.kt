/*
 * Shows the action sign-up screen using the MVP base activity, with a presenter from
 * createPresenter and the activity_action_sign_up layout. initView sets a green immersive status
 * bar and makes the back icon finish the activity.
 */
package com.evnevan.superfarm.activity.action_signup

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R

class ActionSignUpActivity: BaseMvpActivity<ActionSignUpPrestener>(), ActionSignUpContract.View {

    /**
     * Hands this activity to the presenter as its view.
     */
    override fun createPresenter(): ActionSignUpPrestener {
        return ActionSignUpPrestener(this)
    }

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_action_sign_up
    }
}
