/*
 * Lets the user pay for an existing order by Alipay or WeChat, then reports the payment to the
 * server. The pay button sends a CommodityPayContinueRequest through the presenter, and paySuccess
 * stores the order number. For Alipay, the SDK then runs on a worker thread and its result comes
 * back on the main thread through PayResultHandler; for WeChat, a PayReq goes to the WeChat API.
 * Any PayResultEvent on RxBus then sends a payComplete report, and the server's answer opens the
 * result screen, posts a list refresh and closes this screen. mOrderNo is set only in paySuccess,
 * so events before it do nothing.
 */
package com.evnevan.superfarm.activity.pending_payment

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.evnevan.core.CoreApplication
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.PayResultActivity
import com.evnevan.superfarm.alipay.PayResult
import com.evnevan.superfarm.entity.CommodityPayContinueRequest
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.event_bus.ListRefreshEvent
import com.evnevan.superfarm.event_bus.PayResultEvent
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.showToast
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.disposables.Disposable

class PendingPaymentActivity : BaseMvpActivity<PendingPaymentPresenter>(), PendingPaymentContract.View {

    /**
     * Registered with LoadSir only when errorData first reads it, so the screen is wrapped only
     * once an error must be shown.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.getDefault().register(this@PendingPaymentActivity)
    }

    /**
     * Starts as ALIPAY, so a submit without tapping either row pays by Alipay; the value goes into
     * both the continue request and the completion report.
     */
    private var mPayType = "ALIPAY"
    private var mOrderNo: String? = null
    /**
     * Created while the activity is constructed on the main thread, so its messages, and the
     * Alipay result, are handled on the main thread.
     */
    private val mHandler = PayResultHandler()

    override fun createPresenter(): PendingPaymentPresenter = PendingPaymentPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_pending_payment

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        val needPay = findViewById<TextView>(R.id.tv_need_pay)
        // A missing price extra shows 0.0; the Float is printed with toString, so 12.5F shows as
        // "12.5" and 10F as "10.0".
        needPay.localString(
            R.string.order_need_pay,
            intent.getFloatExtra(ORDER_NEED_PAY, 0F).toString()
        )

        initListener()
        // The returned Disposable is not kept here; its end rests on safeDisposable.
        addRxBusListener()
    }

    override fun paySuccess(response: OrderResponse) {
        // Stored before the SDK starts, because the RxBus subscriber needs it to report completion
        // later.
        this.mOrderNo = response.orderNo

        when (response.payType) {
            "ALIPAY" -> {
                // The Alipay call runs off the main thread; its result map reaches the UI only as
                // a message tagged SDK_PAY_FLAG.
                val payRunnable = Runnable {
                    val alipay = PayTask(this@PendingPaymentActivity)
                    val result = alipay.payV2(response.orderStr, true)
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }
                val payThread = Thread(payRunnable)
                payThread.start()
            }
            "WECHAT" -> {
                // With no WeChat model, or a payType other than the two handled strings, nothing
                // happens and no error is shown.
                response.weChatPayModel?.let {
                    val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                    val request = PayReq()
                    request.appId = it.appid
                    request.partnerId = it.partnerid
                    request.prepayId = it.prepayid
                    request.packageValue = it.packageValue
                    request.nonceStr = it.noncestr
                    request.timeStamp = it.timestamp
                    request.sign = it.sign
                    api.sendReq(request)
                }
            }
        }
    }

    override fun errorData(msg: String) {
        // A message containing the localized network text gets the timeout screen; any other text
        // gets the generic error screen.
        if (msg.contains(getString(R.string.string_network))) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun payComplete() {
        // mOrderNo is null only if paySuccess never ran; then the screen just posts the refresh
        // and closes.
        mOrderNo?.let {
            PayResultActivity.startAction(this, true, 51, it)
        }

        RxBus.post(ListRefreshEvent())

        finish()
    }

    private fun initListener() {
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener { finish() }

        // 微信支付
        val wechatPay = findViewById<RelativeLayout>(R.id.rl_wechat_pay)
        wechatPay.setOnClickListener {
            // Each row sets both CheckBoxes by hand, which keeps exactly one checked and in step
            // with mPayType.
            findViewById<CheckBox>(R.id.cb_alipay).isChecked = false
            findViewById<CheckBox>(R.id.cb_wechat_pay).isChecked = true
            mPayType = "WECHAT"
        }

        // 支付宝
        val alipay = findViewById<RelativeLayout>(R.id.rl_alipay)
        alipay.setOnClickListener {
            findViewById<CheckBox>(R.id.cb_alipay).isChecked = true
            findViewById<CheckBox>(R.id.cb_wechat_pay).isChecked = false
            mPayType = "ALIPAY"
        }


        // 确认支付
        val confirmPay = findViewById<TextView>(R.id.tv_submit_order)
        confirmPay.setOnClickListener {
            // -1 when the extra is missing; no order number, no request. payResult is always sent empty.
            val commodityId = intent.getIntExtra(COMMODITY_ID, -1)
            val orderNo = intent.getStringExtra(ORDER_NO) ?: return@setOnClickListener
            val request = CommodityPayContinueRequest(
                payResult = "",
                payType = mPayType,
                itemId = commodityId,
                orderNo = orderNo
            )
            // The presenter shows a loading state; the answer reaches paySuccess or errorData.
            mPresenter.orderPayContinue(request)
        }
    }

    private fun addRxBusListener(): Disposable {
        return RxBus.toObservable(PayResultEvent::class.java)
            .safeDisposable(this)
            .subscribe {
                // Runs for every PayResultEvent, whatever its flag, once an order number is
                // stored.
                mOrderNo?.let {
                    val request = PayResultRequest(
                        payResult = "",
                        itemId = intent.getIntExtra(COMMODITY_ID, -1),
                        orderNo = it,
                        payType = mPayType
                    )
                    mPresenter.payComplete(request)
                }
            }
    }

    companion object {

        private const val ORDER_NO = "order_no"
        private const val ORDER_NEED_PAY = "order_need_pay"
        private const val COMMODITY_ID = "commodity_id"

        /**
         * orderNo may be null; the pay button then sends nothing.
         */
        fun startAction(context: Context, orderNo: String?, commodityId: Int, price: Float) {
            val intent = Intent(context, PendingPaymentActivity::class.java)
            intent.putExtra(ORDER_NO, orderNo)
            intent.putExtra(COMMODITY_ID, commodityId)
            intent.putExtra(ORDER_NEED_PAY, price)
            context.startActivity(intent)
        }

        /**
         * Tags Alipay result messages; PayResultHandler ignores messages with any other what
         * value.
         */
        private const val SDK_PAY_FLAG = 10000

        /**
         * Nested in the companion, it holds no activity reference, so it uses
         * CoreApplication.context for toasts and RxBus to reach the screen.
         */
        class PayResultHandler : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)

                msg?.let {
                    when (msg.what) {
                        SDK_PAY_FLAG -> {
                            @Suppress("UNCHECKED_CAST")
                            val payResult = PayResult(msg.obj as Map<String, String>)
                            val resultInfo = payResult.result
                            // "9000" posts a true event and "6001" posts nothing, so a cancel
                            // sends no report; any other status shows the result text and posts a
                            // false event, which still leads to a completion report.
                            when (payResult.resultStatus) {
                                "9000" -> {
                                    showToast(CoreApplication.context, "支付成功")
                                    RxBus.post(PayResultEvent(payResult = true))
                                }

                                "6001" -> {
                                    showToast(CoreApplication.context, "取消支付")
                                }
                                else -> {
                                    // 判断resultStatus 为非9000则代表可能支付失败
                                    showToast(CoreApplication.context, resultInfo.toString())
                                    RxBus.post(PayResultEvent(payResult = false))
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
