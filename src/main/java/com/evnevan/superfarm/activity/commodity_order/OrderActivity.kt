/*
 * Drives checkout for either one commodity or a batch of cart items, then starts payment and
 * routes the outcome to a result screen. initView reads the launch extras and asks the presenter
 * for the default address. Each presenter callback stores its result and rebuilds the list through
 * showOrderDetail. submitOrder places the order, and orderPlaceSuccess starts Alipay or WeChat
 * payment. An Alipay result travels from a worker thread through PayResultHandler and RxBus back
 * to surePayStatus, which checks the order with the server before opening PayResultActivity.
 */
package com.evnevan.superfarm.activity.commodity_order

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.evnevan.core.CoreApplication
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.PayResultActivity
import com.evnevan.superfarm.activity.address.AddressActivity
import com.evnevan.superfarm.activity.commodity_order.view_type.AddressEntity
import com.evnevan.superfarm.activity.commodity_order.view_type.AddressViewBinder
import com.evnevan.superfarm.activity.commodity_order.view_type.CartOrdersViewBinder
import com.evnevan.superfarm.activity.commodity_order.view_type.OrderDetailEntity
import com.evnevan.superfarm.activity.commodity_order.view_type.OrderDetailViewBinder
import com.evnevan.superfarm.activity.commodity_order.view_type.PayWayEntity
import com.evnevan.superfarm.activity.commodity_order.view_type.PayWayViewBinder
import com.evnevan.superfarm.alipay.PayResult
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.BatchOrderRequest
import com.evnevan.superfarm.entity.CartBatchPriceRequest
import com.evnevan.superfarm.entity.CartBatchPriceResponse
import com.evnevan.superfarm.entity.CartInfo
import com.evnevan.superfarm.entity.CommodityOrderPlaceRequest
import com.evnevan.superfarm.entity.CommodityOrderPriceResponse
import com.evnevan.superfarm.entity.OrderEntity
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.entity.PlaceOrderRequest2
import com.evnevan.superfarm.event_bus.CommodityPlaceEvent
import com.evnevan.superfarm.event_bus.PayResultEvent
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.other.CommonItemDecoration
import com.google.gson.Gson
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_order.*

import me.drakeet.multitype.MultiTypeAdapter

import org.json.JSONObject

/**
 * Implements the view side of OrderContract; the presenter calls back into the show and error
 * methods here after each request.
 */
class OrderActivity : BaseMvpActivity<OrderPresenter>() , OrderContract.View{
    override fun createPresenter(): OrderPresenter = OrderPresenter(this)

    private var commodityOrder : OrderEntity? = null
    private var mCommodityCartList : ArrayList<CartInfo>? = null
    /**
     * Chooses the mode: when true only mCommodityCartList is filled, otherwise only
     * commodityOrder, and every later branch follows this flag.
     */
    private var bBatch = false
    private lateinit var mAdapter : MultiTypeAdapter
    /**
     * Backing list of mAdapter; it is filled only by showOrderDetail, which clears it first, so
     * rows are never appended twice.
     */
    private lateinit var mItems: MutableList<Any>

    /**
     * Total returned by the latest price request and sent unchanged as the amount when the order
     * is placed; it stays 0 until a price response arrives.
     */
    private var mSumPrice = 0.0f

    /**
     * Per-merchant price data copied from the batch price response and passed back as-is in
     * BatchOrderRequest.
     */
    private var mMerchantPriceMap : Any? = null



    override fun getLayoutId(): Int = R.layout.activity_order

    /**
     * Pairs the base loading state with the progress dialog, whose message submitOrder changes
     * before placing an order.
     */
    override fun showLoading() {
        super.showLoading()
        mProgressDialog.show()
    }

    override fun hideLoading() {
        super.hideLoading()
        mProgressDialog.dismiss()
    }

    /**
     * Setup order matters: the bus listener is registered before any payment can start, and the
     * adapter is wired before the first address request can trigger showOrderDetail.
     */
    override fun initView() {
        initToolbar(order_toolbar)
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener {
            finish()
        }

        addRxBusListener()

        // The flag decides which extra is read, so a caller passing true must supply ORDER_BATCH,
        // or the list stays null and no items or prices are shown.
        bBatch = intent.getBooleanExtra(IS_ORDER_BATCH, false)
        if (bBatch){
            mCommodityCartList = intent.getSerializableExtra(ORDER_BATCH) as ArrayList<CartInfo>?
        }else{
            commodityOrder = intent.getSerializableExtra(ORDER_INFO) as OrderEntity?
        }

        mAdapter = MultiTypeAdapter()
        mItems = ArrayList()
        mAdapter.items = mItems
        val addressBinder = AddressViewBinder()
        addressBinder.setOnOrderAddressListener(object : AddressViewBinder.OnOrderAddressListener{
            override fun showLocation(address: String) {

            }

            // Opens address selection for a result; the chosen address comes back in
            // onActivityResult under ADDRESS_REQUEST_CODE.
            override fun needAddress(view : View) {
                startActivityForResult(Intent(this@OrderActivity , AddressActivity::class.java).apply {
                    putExtra("come_from_order" , true)
                }, ADDRESS_REQUEST_CODE)
            }
        })

        val payWayBinder = PayWayViewBinder()
        payWayBinder.setOnPayWayChangeListener(object : PayWayViewBinder.OnPayWayChangeListener{
            // Keeps the selected pay way, which submitOrder sends and surePayStatus reuses for the
            // server check.
            override fun payChange(payWay: String) {
               mPayWay = payWay
            }
        })
        mAdapter.register(AddressEntity::class.java , addressBinder)
        mAdapter.register(OrderDetailEntity::class.java , OrderDetailViewBinder())
        mAdapter.register(CartInfo::class.java , CartOrdersViewBinder())
        mAdapter.register(PayWayEntity::class.java , payWayBinder)

        recycler_order.adapter = mAdapter
        recycler_order.addItemDecoration(CommonItemDecoration(resources.getDimensionPixelSize(R.dimen.normal_space10)))


        tv_submit_order.setOnClickListener {
            submitOrder()
        }
        // Shows the loading view over the list until showAddressDefault or errorData replaces it.
        loadService.showCallback(LoadingCallback::class.java)
        mPresenter.getDefaultAddress(userId)
    }

    /**
     * Rebuilds the list in a fixed order: address row, then one row per cart item in batch mode or
     * a single detail row otherwise, then the pay-way row. For example, a batch of 3 cart items
     * yields 5 rows.
     */
    private fun showOrderDetail(sumPrice : Float = 0f){
        mItems.clear()
        mItems.add(mAddress)
        if (bBatch){
            mCommodityCartList?.let {
                it.forEach {cartInfo ->
                    mItems.add(cartInfo)
                }
            }
        }else{
            commodityOrder?.let {
                mItems.add(OrderDetailEntity(it))
            }
        }
        mItems.add(PayWayEntity())
        mAdapter.notifyDataSetChanged()

        // The default of 0 is used before any price is known, so the first render after the
        // address arrives shows a zero total.
        tv_need_pay.text = getDiffSizeUnitPrice(sumPrice)
    }

    /**
     * A null response still renders the list with an empty address, but no price is requested
     * until an address is picked.
     */
    override fun showAddressDefault(response : AddressResponse?) {
        loadService.showSuccess()
        mAddress.receiptAddress = response
        showOrderDetail()
        response?.let {
            requestOrderPrice(it.addressId)
        }
    }

    /**
     * Writes the express cost into commodityOrder before re-rendering, so the detail row built
     * from it shows the new cost.
     */
    override fun showOrderInfo(response: CommodityOrderPriceResponse) {
        commodityOrder?.expressCost = response.expressPrice
        mSumPrice = response.totalPrice
        showOrderDetail(response.totalPrice)
    }

    /**
     * In batch mode the per-merchant express prices are copied onto the cart items before the list
     * is rebuilt from them.
     */
    override fun showOrderCommodityPrice(response: CartBatchPriceResponse) {
        mMerchantPriceMap = response.merchantPriceMap
        mSumPrice = response.totalPrice
        if (bBatch){
            parsePriceJson(Gson().toJson(response))
        }
        showOrderDetail(response.totalPrice)
    }

    /**
     * An empty message shows the empty view; a message containing the network string shows the
     * timeout view; anything else shows the error view.
     */
    override fun errorData(msg: String) {
        if (msg.isEmpty()){
            loadService.showCallback(EmptyCallback::class.java)
        }else{
            if (msg.contains(getString(R.string.string_network)))
                loadService.showCallback(TimeoutCallback::class.java)
            else
                loadService.showCallback(ErrorCallback::class.java)
        }
    }

    /**
     * Called with the default address and again after each address change, so the total always
     * matches the current address.
     */
    private fun requestOrderPrice(addressId : Int){
        if (bBatch){
            mCommodityCartList?.let {
                mPresenter.getCheckedCommodityPrice(CartBatchPriceRequest(it , userId , addressId))
            }
        }else{
            commodityOrder?.let {
                mPresenter.getCommodityOrderPrice(CommodityOrderPlaceRequest(it.commodityId , it.commodityNum , addressId))
            }
        }
    }

    /**
     * Set by orderPlaceSuccess; surePayStatus uses it to ask the server about this order.
     */
    private var orderNo : String? = null

    /**
     * 购买商品的id
     */
    private var mPayCommodityId = -1

    /**
     * Needs a receipt address, otherwise it only shows a toast. The amount sent is mSumPrice, so
     * placing an order before a price response arrives sends 0.
     */
    private fun submitOrder(){
        if (mAddress.receiptAddress != null){
            mProgressDialog.setMessage(getString(R.string.paying))
            if (bBatch){
                mCommodityCartList?.let {
                    mPresenter.batchPlaceCommodityOrder(BatchOrderRequest(mMerchantPriceMap , mPayWay ,
                        mAddress.receiptAddress?.addressId.toString(), mSumPrice , userId))
                }
            }else{
                commodityOrder?.let {
                    // Remembered only in single mode; in batch mode it keeps its initial -1 when
                    // the payment is checked.
                    mPayCommodityId = it.commodityId
                    mPresenter.placeCommodityOrder(PlaceOrderRequest2(it.commodityId , it.commodityNum , -1,
                        mSumPrice , it.unitPrice, mPayWay , userId, mAddress.receiptAddress?.addressId ))
                }
            }
        }else{
            showToast(getString(R.string.input_receipt_address))
        }
    }

    /**
     * Batch orders first post CommodityPlaceEvent for other RxBus subscribers. The pay type from
     * the response, not mPayWay, decides which payment path runs, and an unmatched type starts no
     * payment.
     */
    override fun orderPlaceSuccess(response: OrderResponse) {
        if (bBatch){
            RxBus.post(CommodityPlaceEvent())
        }
        orderNo = response.orderNo
        if (response.payType.equals("ALIPAY", true)){
            // payV2 blocks until the user leaves the Alipay flow, so it runs on its own thread,
            // and the result map goes back through mHandler tagged with SDK_PAY_FLAG.
            val payRunnable = Runnable {
                val alipay = PayTask(this@OrderActivity)
                val result = alipay.payV2(response.orderStr, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            val payThread = Thread(payRunnable)
            payThread.start()
        } else if (response.payType.equals("WECHAT" , true)) {
            // Builds a WeChat PayReq from the server-signed fields and sends it; no result is
            // handled in this file for this path.
            response.weChatPayModel?.let {
                // 微信支付
                val msgApi: IWXAPI = WXAPIFactory.createWXAPI(this@OrderActivity, "YOUR_WX_APP_ID")
                val request = PayReq().apply {
                    this.appId = it.appid
                    this.partnerId = it.partnerid
                    this.prepayId = it.prepayid
                    this.packageValue = it.packageValue
                    this.nonceStr = it.noncestr
                    this.timeStamp = it.timestamp
                    this.sign = it.sign
                }
                // 发起微信支付请求
                msgApi.sendReq(request)
            }
        }
    }

    /**
     * Created with the activity, so it handles messages on the main thread where it was
     * constructed.
     */
    private val mHandler = PayResultHandler()

    /**
     * Does nothing until orderPlaceSuccess has set orderNo. PayResultActivity receives true only
     * when both the client's result and the server's status are true. In batch mode
     * mPayCommodityId stays -1.
     */
    private fun surePayStatus(payResult: Boolean) {
        orderNo?.let { orderNum ->
            mPresenter.getPayResult(PayResultRequest(mPayCommodityId  , orderNum , "" , mPayWay)){
                payStatus ->
                PayResultActivity.startAction(this@OrderActivity , payResult && payStatus , 51 , orderNum)
                finish()
            }
        }
    }

    /**
     * Backed by the stored "user_id" preference, so every request reads the current value; it
     * defaults to an empty string.
     */
    private var userId: String by Preference("user_id", "")

    companion object {
        private const val ORDER_INFO = "commodity_orders"
        private const val ORDER_BATCH = "order_batch"
        private const val IS_ORDER_BATCH = "is_order_batch"
        private const val SDK_PAY_FLAG = 10000
        private const val ADDRESS_REQUEST_CODE = 601


        // Opens the single-commodity checkout; bBatch should be false here, since a true flag
        // makes initView look for the batch extra instead.
        fun startAction(context: Context , order: OrderEntity , bBatch : Boolean){
            val intent = Intent(context , OrderActivity::class.java)
            intent.run {
                putExtra(ORDER_INFO , order)
                putExtra(IS_ORDER_BATCH , bBatch)
            }
            context.startActivity(intent)
        }

        // Opens checkout for several cart items; bBatch should be true so initView reads this
        // list.
        fun startActionBatchOrder(context: Context , cartInfos : ArrayList<CartInfo> , bBatch : Boolean){
            context.startActivity(Intent(context , OrderActivity::class.java).apply {
                putExtra(ORDER_BATCH , cartInfos)
                putExtra(IS_ORDER_BATCH , bBatch)
            })
        }

        @SuppressLint("HandlerLeak")
        class PayResultHandler : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                when (msg?.what) {
                    SDK_PAY_FLAG -> {
                        @Suppress("UNCHECKED_CAST")
                        val payResult = PayResult(msg.obj as Map<String, String>)

                        // 判断resultStatus 为9000则代表支付成功
                        when (payResult.resultStatus) {

                            "9000" ->{
                                CoreApplication.context.showToast("支付成功")

                                //post事件
                                RxBus.post(PayResultEvent(true))
                            }

                            "6001" ->{
                                // A cancel posts no event, so no server check runs and the
                                // activity stays open for another attempt.
                                CoreApplication.context.showToast("取消支付")
                            }

                            else -> {
                                // Any other status shows the raw result text and reports failure,
                                // which still goes through the server check.
                                CoreApplication.context.showToast(payResult.result.toString())
                                //post事件
                                RxBus.post(PayResultEvent(false))
                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Holds the selected receipt address; the same instance is the first list row, so changing it
     * and notifying the adapter updates that row.
     */
    private val mAddress = AddressEntity()

    private  val mProgressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    /**
     * Registers recycler_order with LoadSir on first access, which happens in initView after the
     * layout exists.
     */
    private val loadService: LoadService<*> by lazy {
        LoadSir.getDefault().register(recycler_order)
    }

    /**
     * Starts as Alipay until the pay-way row reports a change.
     */
    private var mPayWay = "ALIPAY"


    /**
     * 监听支付结果事件
     */
    private fun addRxBusListener(): Disposable {
        // safeDisposable ties the subscription to this activity, and each PayResultEvent starts
        // the server check in surePayStatus.
        return RxBus.toObservable(PayResultEvent::class.java)
            .safeDisposable(this)
            .subscribe(Consumer {
                //处理发送方请求的事件
                surePayStatus(it.payResult)
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){

            ADDRESS_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK){
                    // Reads the address chosen in AddressActivity, shows it through the shared
                    // mAddress row, and then re-prices the order for it.
                    val selectedAddress = data?.getSerializableExtra("address_select") as AddressResponse
                    mAddress.receiptAddress = selectedAddress
                    mAdapter.notifyDataSetChanged()
                    requestOrderPrice(selectedAddress.addressId)
                }
            }

            else ->{
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    /**
     * Serializes the batch price response back to JSON and reads merchantPriceMap, keyed by
     * merchant id, to get each merchant's express price as a string and parse it to a float. For
     * example, a cart item with merchantId 7 reads merchantPriceMap["7"].merchantExpressPrice.
     */
    private fun parsePriceJson(json : String) {
        try {
            val jsonObject = JSONObject(json)
            mCommodityCartList?.let {
                it.forEach { info ->
                    val merExpressPrice = jsonObject.getJSONObject("merchantPriceMap")
                        .getJSONObject(info.merchantId.toString())
                        .getString("merchantExpressPrice")
                    info.merchantExpressPrice = merExpressPrice.toFloat()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



}
