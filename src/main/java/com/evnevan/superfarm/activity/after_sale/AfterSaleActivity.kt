/*
 * Shows a form where the user types a reason and submits a return-amount request for an order. The
 * order number and amount arrive as intent extras set by startAction. The submit button builds an
 * AfterSaleRequest and passes it to AfterSalePresenter, which calls applySuccess when the server
 * accepts it. On success the activity posts a ListRefreshEvent, returns RESULT_OK to the caller
 * that started it for a result, and closes.
 */
package com.evnevan.superfarm.activity.after_sale

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.AfterSaleRequest
import com.evnevan.superfarm.event_bus.ListRefreshEvent
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.showToast

class AfterSaleActivity : BaseMvpActivity<AfterSalePresenter>(), AfterSaleContract.View {
    override fun createPresenter() = AfterSalePresenter(this)

    override fun initView() {
        StatusBarUtil2.immersive(
            this,
            ContextCompat.getColor(this, R.color.colorStatusGreen),
            1f
        )
        initListener()
        // The amount shown here is the same RETURN_AMOUNT extra that is later sent in the request,
        // so a missing extra both shows and sends 0.
        findViewById<TextView>(R.id.tv_return_amount).text =
            intent.getFloatExtra(RETURN_AMOUNT, 0f).getDiffSizeUnitPrice()
    }

    override fun applySuccess() {
        showToast(this, getString(R.string.apply_success))
        // This lets any screen listening for ListRefreshEvent reload its list, while the result
        // code separately tells the starting activity that the request went through.
        RxBus.post(ListRefreshEvent())
        setResult(RESULT_OK)
        finish()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_submit_apply)?.setOnClickListener {
            submitReturnAmountApply()
        }
    }

    private fun submitReturnAmountApply() {
        val edtReturnCase = findViewById<EditText>(R.id.edt_return_case)
        val returnCase = edtReturnCase.text.toString()
        // The reason is sent exactly as typed, even when it is empty, and the order number is null
        // if the extra was never set.
        val request = AfterSaleRequest(
            returnCase,
            intent.getStringExtra(ORDER_NO),
            intent.getFloatExtra(RETURN_AMOUNT, 0.0f)
        )
        mPresenter.appayReturnAmount(request)

    }

    override fun getLayoutId() = R.layout.activity_after_sale

    companion object {
        private const val ORDER_NO = "order_no"
        private const val RETURN_AMOUNT = "return_amount"

        /**
         * 启动售后页
         * Activity startActivityForResult
         * @param orderNo 订单编号
         * @param returnAmount 退款金额
         * @param requestCode 回调编号
         */
        fun startAction(context: Activity, orderNo: String?, returnAmount: Float, requestCode: Int) {
            val intent = Intent(context, AfterSaleActivity::class.java)
            intent.putExtra(ORDER_NO, orderNo)
            intent.putExtra(RETURN_AMOUNT, returnAmount)
            // An Activity is required rather than a Context because the result comes back to that
            // activity's onActivityResult, tagged with requestCode.
            context.startActivityForResult(intent, requestCode)
        }
    }
}
