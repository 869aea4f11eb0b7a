/*
 * Shows a confirmation page for adopting a number of items, collects the adopter's name, phone and
 * payment method, places the order through the presenter, then hands off to Alipay or WeChat. The
 * adopt count and item detail arrive as intent extras set by startAction, and a zero count closes
 * the screen at once. Alipay runs on a worker thread, and its result comes back through
 * PayResultHandler on the main thread, which posts a PayResultEvent on RxBus. The RxBus
 * subscription made in initView turns that event into a pay-result request and then opens
 * PayResultActivity. orderNo, set when an order is placed, links these steps; while it is null, no
 * confirmation is sent.
 */
package com.evnevan.superfarm.activity.adopt_order

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.evnevan.core.CoreApplication
import com.evnevan.core.glide.GlideApp
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.DisplayUtils
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.PayResultActivity
import com.evnevan.superfarm.alipay.PayResult
import com.evnevan.superfarm.entity.AdoptDetailResponse
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.entity.PlaceOrderRequest
import com.evnevan.superfarm.event_bus.PayResultEvent
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.isPhoneNumber
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.setOnAvoidMultipleClickListener
import com.evnevan.superfarm.extension.showToast
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.disposables.Disposable

import timber.log.Timber

class AdoptOrderActivity : BaseMvpActivity<AdoptOrderPresenter>(), AdoptOrderContract.View {
    /**
     * Number of units ordered. It is read from the intent in initView and used for display and for
     * the order total; zero finishes the activity.
     */
    private var mAdoptNum = 0
    /**
     * Assigned in initView only when the count is non-zero.
     */
    private lateinit var mAdoptDetail: AdoptDetailResponse

    /**
     * Delegated to Preference, so the value is read from and written to stored preferences under
     * the "user_id" key.
     */
    private var userId: String by Preference("user_id", "")
    /**
     * Overwritten in submitAdoptOrder from the checked box, and sent with both the order and the
     * later pay-result request.
     */
    private var payType = "ALIPAY"
    /**
     * Null until placeOrderSuccess runs; surePayResult does nothing while it is null.
     */
    private var orderNo : String? = null
    /**
     * Created with the activity on the main thread, so the Alipay worker thread can hand its
     * result back to the UI thread.
     */
    private val mHandler = PayResultHandler()

    override fun createPresenter(): AdoptOrderPresenter = AdoptOrderPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_adopt_order

    override fun initView() {
        val toolBar = findViewById<Toolbar>(R.id.adopt_order_toolbar)
        initToolbar(toolBar)
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1F)

        // Subscribed before the count check, so the listener is registered even when the activity
        // finishes right away.
        addRxBusListener()

        mAdoptNum = intent.getIntExtra(ADOPT_NUM, 0)
        Timber.d("adoptNum = $mAdoptNum")
        if (mAdoptNum == 0) {
            finish()
            return
        }
        // A non-null cast, so the caller must supply the detail extra, as startAction does.
        mAdoptDetail = intent.getSerializableExtra(ADOPT_DETAIL) as AdoptDetailResponse

        //填充领养的商品信息
        GlideApp.with(this).load(mAdoptDetail.coverPath)
            .transform(CenterCrop(), RoundedCorners(DisplayUtils.dp2px(5F)))
            .into(findViewById<ImageView>(R.id.iv_adopt_img))
        findViewById<TextView>(R.id.tv_adopt_name).text = mAdoptDetail.itemName
        findViewById<TextView>(R.id.tv_adopt_desc).text = mAdoptDetail.merchantName
        findViewById<TextView>(R.id.tv_unit_price).text = mAdoptDetail.unitPrice.getDiffSizeUnitPrice()
        findViewById<TextView>(R.id.tv_num).text = "x$mAdoptNum"
        findViewById<TextView>(R.id.tv_adopt_num).text =
            "共${mAdoptNum}${mAdoptDetail.itemUnit}，合计："
        // The total is the count times the unit price; for example, 3 units at 10 give 30, which
        // getDiffSizeUnitPrice then formats.
        findViewById<TextView>(R.id.tv_need_pay).text =
            (mAdoptNum * mAdoptDetail.unitPrice).getDiffSizeUnitPrice()

        initListener()
    }

    /**
     * Asks the server about the current order and opens the result page with success only when
     * both the SDK outcome and the server's answer are true; for example, an SDK true and a server
     * false show failure.
     */
    private fun surePayResult(payResult: Boolean) {
        orderNo?.let {
            mPresenter.getPayResult(
                PayResultRequest(
                    itemId = mAdoptDetail.itemId,
                    orderNo = it,
                    payResult = "",
                    payType = payType
                )
            ) { result ->
                PayResultActivity.startAction(
                    this,
                    payResult && result,
                    50,
                    it
                )
                // Closing here keeps the order page off the back stack once the result page opens.
                finish()
            }
        }
    }

    /**
     * 接收支付结果
     * 接收广播 支付成功后收到这个事件 调用订单确认接口 完成后跳转到支付结果页面
     */
    private fun addRxBusListener(): Disposable = RxBus.toObservable(PayResultEvent::class.java)
        .safeDisposable(this)
        .subscribe { payResult ->
            surePayResult(payResult.payResult)
        }

    /**
     * 初始化点击事件
     */
    private fun initListener() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //微信支付
        findViewById<RelativeLayout>(R.id.rl_wechat_pay).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_alipay).isChecked = false
            findViewById<CheckBox>(R.id.cb_wechat_pay).isChecked = true
        }
        findViewById<RelativeLayout>(R.id.rl_alipay).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_alipay).isChecked = true
            findViewById<CheckBox>(R.id.cb_wechat_pay).isChecked = false
        }
        //同意领养协议
        findViewById<LinearLayout>(R.id.ll_adopt_agree).setOnClickListener {
            // Tapping anywhere on the row toggles the agreement box.
            findViewById<CheckBox>(R.id.cb_agreement).isChecked =
                !findViewById<CheckBox>(R.id.cb_agreement).isChecked
        }
        //提交订单
        findViewById<TextView>(R.id.tv_submit_order).setOnAvoidMultipleClickListener {
            submitAdoptOrder()
        }
    }

    /**
     * 提交点击
     */
    private fun submitAdoptOrder() {

        //是否选择支付方式：未选择不可以点击，提示选择支付方式
        if (!findViewById<CheckBox>(R.id.cb_alipay).isChecked && !findViewById<CheckBox>(R.id.cb_wechat_pay).isChecked) {
            showToast(this, getString(R.string.please_choose_pay))
            return
        }

        //是否输入了姓名：否：不可以点击，提示输入
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_username_adopt).text.toString())) {
            showToast(this, getString((R.string.please_input_adopt_username)))
            return
        }
        //是否输入了手机号：否，提示输入
        if (!findViewById<EditText>(R.id.edt_mobile_phone).isPhoneNumber()) {
            showToast(this, getString(R.string.please_input_adopt_mobile))
            return
        }
        //调用API 生成订单
        if (findViewById<CheckBox>(R.id.cb_wechat_pay).isChecked) payType = "WECHAT"
        if (findViewById<CheckBox>(R.id.cb_alipay).isChecked) payType = "ALIPAY"

        val adoptUserName = findViewById<EditText>(R.id.edt_username_adopt).text.toString()
        val adoptMobile = findViewById<EditText>(R.id.edt_mobile_phone).text.toString()

        val placeOrderRequest = PlaceOrderRequest(
            adoptUser = adoptUserName,
            adoptUserPhone = adoptMobile,
            count = mAdoptNum,
            itemId = mAdoptDetail.itemId,
            payType = payType,
            totalPrice = mAdoptDetail.unitPrice * mAdoptNum,
            unitPrice = mAdoptDetail.unitPrice,
            userId = userId
        )

        // The presenter answers through placeOrderSuccess or showError.
        mPresenter.placeAdoptOrder(placeOrderRequest)
    }

    /**
     * 报错说明，提示用户即可
     */
    override fun showError(msg: String) {
        showToast(this, msg)
        Timber.w(msg)
    }

    /**
     * 下单成功
     * 支付宝跳转到支付宝，微信跳转到微信支付页面
     */
    override fun placeOrderSuccess(response: OrderResponse) {
        // Stored first, so the pay-result request made after either payment flow can name this
        // order.
        orderNo = response.orderNo
        if (response.payType.equals("ALIPAY", true)) {
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and
            // sends its result map to mHandler tagged with SDK_PAY_FLAG.
            val payRunnable = Runnable {
                val alipay = PayTask(this@AdoptOrderActivity)
                val result = alipay.payV2(response.orderStr, true)
                val message = Message()
                message.what = SDK_PAY_FLAG
                message.obj = result
                mHandler.sendMessage(message)
            }
            Thread(payRunnable).start()
        } else if (response.payType.equals("WECHAT", true)) {
            // Without a WeChat model nothing happens and the page stays open.
            response.weChatPayModel?.let {
                val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
                val payReq = PayReq()
                payReq.apply {
                    appId = it.appid
                    partnerId = it.partnerid
                    prepayId = it.prepayid
                    packageValue = it.packageValue
                    nonceStr = it.noncestr
                    timeStamp = it.timestamp
                    sign = it.sign
                }
                // sendReq only launches WeChat; this class learns the outcome solely through a
                // PayResultEvent on RxBus.
                wxApi.sendReq(payReq)
            }
        }
    }

    companion object {
        private const val ADOPT_NUM = "adopt_num"
        private const val ADOPT_DETAIL = "adopt_detail"

        /**
         * Entry point. It puts the count and the serializable detail into the extras that initView
         * reads back.
         */
        fun startAction(context: Context, adoptNum: Int, adoptDetail: AdoptDetailResponse) {
            val intent = Intent(context, AdoptOrderActivity::class.java)
            intent.putExtra(ADOPT_NUM, adoptNum)
            intent.putExtra(ADOPT_DETAIL, adoptDetail)
            context.startActivity(intent)
        }

        /**
         * Nested in the companion, so it holds no activity reference and reports only through
         * application-context toasts and RxBus.
         */
        class PayResultHandler : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                when (msg?.what) {
                    SDK_PAY_FLAG -> {
                        // The message object is the result map that payV2 returned.
                        val payResult = PayResult(msg?.obj as Map<String, String>)

                        val resultInfo = payResult.result  //同步返回需要验证的信息
                        val resultStatus = payResult.resultStatus
                        // The "6001" branch only shows a toast and posts no event, so the user
                        // stays on the order page. "9000" posts true and every other status posts
                        // false, and both go on to surePayResult.
                        when (resultStatus) {
                            "9000" -> {
                                //支付成功
                                showToast(CoreApplication.context, "支付成功")
                                RxBus.post(PayResultEvent(true))
                            }
                            "6001" -> {
                                //用户中途取消支付
                                showToast(CoreApplication.context, "取消支付")
                            }
                            else -> {
                                showToast(CoreApplication.context, resultInfo.toString())
                                //其他状况也跳转到支付结果页面 提示失败
                                RxBus.post(PayResultEvent(false))
                            }
                        }
                    }
                }
            }
        }

        /**
         * Tag that marks an Alipay result message in handleMessage.
         */
        private const val SDK_PAY_FLAG = 10000
    }
}
