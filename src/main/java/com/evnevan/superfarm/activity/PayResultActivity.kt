/*
 * Reports whether a payment succeeded. startAction packs the result, a payment type and an order
 * number into the Intent, and initView reads them back to set the title, the result text and the
 * buttons. The order button appears only after success and opens an order screen chosen by the
 * payment type, while the home button opens MainActivity.
 */
package com.evnevan.superfarm.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.adopt_order_state.AdoptOrderStateActivity
import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseActivity() {

    companion object {
        private const val PAY_RESULT = "pay_result"
        private const val TYPE_PAY = "type_pay"
        private const val ORDER_NO = "order_no"

        fun startAction(context: Context, payResult: Boolean, type: Int, orderNo: String) {
            val intent = Intent(context, PayResultActivity::class.java)
            intent.putExtra(PAY_RESULT, payResult)
            intent.putExtra(TYPE_PAY, type)
            intent.putExtra(ORDER_NO, orderNo)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        StatusBarUtil2.darkMode(this, ContextCompat.getColor(this, R.color.colorStatusGray), 1f)

        iv_back.setOnClickListener { finish() }

        // A missing extra defaults to false, so the screen then shows the failure state.
        val payResult = intent.getBooleanExtra(PAY_RESULT, false)
        tv_title.text = getString(if (payResult) R.string.pay_success else R.string.pay_fail)
        tv_pay_result.isActivated = payResult
        tv_pay_result.text = getString(if (payResult) R.string.pay_success else R.string.pay_fail)
        // INVISIBLE rather than GONE keeps the button's space in the layout on failure.
        tv_look_for_order.visibility = if (payResult) View.VISIBLE else View.INVISIBLE

        tv_look_for_order.setOnClickListener {
            // A missing type reads as 0, and any value other than 50 or 51 makes the click do
            // nothing.
            when (intent.getIntExtra(TYPE_PAY, 0)) {
                50 -> { // 认养订单
                    AdoptOrderStateActivity.startAction(this, getString(R.string.string_preparing), "PREPARING")
                    finish()
                }
                51 -> { // 商城订单
                    startActivity(Intent(this, MallOrderActivity::class.java))
                    finish()
                }
            }
        }

        tv_back_home.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }
}
