/*
 * Shows one commodity order. It reads an order number and an order type from the launching intent
 * and asks the presenter to load the order. A loading state stays up until the presenter calls
 * back with showCommodityDetail or errorData. The order type decides, once and before any data
 * arrives, which button groups and sections are visible. The loaded response is kept in
 * mOrderDetail, and handlers that read it do nothing until it is set. Cancelling and confirming
 * receipt both ask for confirmation first; on success they post a ListRefreshEvent and close the
 * screen.
 */
package com.evnevan.superfarm.activity.commodity_order_detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.after_sale.AfterSaleActivity
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.activity.express_info.ExpressInfoActivity
import com.evnevan.superfarm.activity.pending_payment.PendingPaymentActivity
import com.evnevan.superfarm.entity.CommodityOrderDetailResponse
import com.evnevan.superfarm.event_bus.ListRefreshEvent
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.loadWithCorner
import com.evnevan.superfarm.extension.localString
import com.evnevan.superfarm.extension.showToast
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_commodity_order_detail.*

import java.text.SimpleDateFormat
import java.util.Locale

class CommodityOrderDetailActivity : BaseMvpActivity<CommodityOrderDetailPresenter>(),CommodityOrderDetailContract.View{

    /**
     * Registration waits until first access, which is the loading callback in initView, so
     * view_container is looked up then rather than when the activity is constructed.
     */
    private val loadService by lazy {
        LoadSir.getDefault().register(view_container)
    }

    /**
     * Null until showCommodityDetail runs. The merchant, commodity, payment, express, receipt and
     * return clicks all read it and are ignored while it is null.
     */
    var mOrderDetail:CommodityOrderDetailResponse?=null

    /**
     * Formats pay and send times that arrive as strings of epoch milliseconds.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())

    /**
     * An empty value matches no branch in showDifferentTypeViews, so every optional section keeps
     * its layout default.
     */
    private var mOrderType = ""

    override fun createPresenter(): CommodityOrderDetailPresenter {
        return CommodityOrderDetailPresenter(this)
    }

    override fun getLayoutId() = R.layout.activity_commodity_order_detail

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener { finish() }
        tv_merchant_name.setOnClickListener {
            mOrderDetail?.merchantId?.apply {
                MerchantActivity.startAction(it.context,this)
            }
        }
        const_commodity_order.setOnClickListener {
            mOrderDetail?.commodityId?.apply {
                CommodityDetailActivity.startAction(it.context,this.toString())
            }
        }
        loadService.showCallback(LoadingCallback::class.java)
        // With no order number the activity calls finish(), but the rest of initView still runs,
        // so listeners and visibility are set up anyway.
        intent.getStringExtra(ORDER_NO)?.apply {
            mPresenter.getCommodityDetail(this)
        }?:finish()
        mOrderType = intent.getStringExtra(ORDER_TYPE) ?: ""
        initListener()
        showDifferentTypeViews(mOrderType)
    }

    override fun errorData(msg: String) {
        // The error is chosen by substring. A message containing the network text shows the
        // timeout page, and any other message shows the generic error page.
        if (msg.contains(getString(R.string.string_network)))
            loadService.showCallback(TimeoutCallback::class.java)
        else
            loadService.showCallback(ErrorCallback::class.java)
    }

    override fun confirmReceiptSuccess() {
        showToast(this,getString(R.string.confirm_receipt_success))
        // Subscribers to RxBus get the chance to reload their lists before this screen closes.
        RxBus.post(ListRefreshEvent())
        finish()
    }

    /**
     * 取消成功
     */
    override fun cancelOrderSuccess() {
        showToast(this,getString(R.string.commodity_order_cancel_success))
        RxBus.post(ListRefreshEvent()) //发布通知
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // The after-sale screen is started with this code. RESULT_OK closes the detail screen,
            // and any other result leaves it open.
            APPLEY_REQUEST_CODE ->{
                if (resultCode == Activity.RESULT_OK)
                    finish()
            }
            else ->super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showCommodityDetail(response: CommodityOrderDetailResponse) {
        loadService.showSuccess()
        mOrderDetail = response

        // An empty or null express text shows a placeholder instead of a blank line.
        if (TextUtils.isEmpty(response.latestExpressInfo))
            tv_logistics_status.text = getString(R.string.no_express_info)
        else
            tv_logistics_status.text = response.latestExpressInfo

        // The update-time line is hidden entirely when there is no time, rather than shown empty.
        if (TextUtils.isEmpty(response.latestExpressTime))
            tv_logistics_update.visibility = View.GONE
        else{
            tv_logistics_update.visibility = View.VISIBLE
            tv_logistics_update.text = response.latestExpressTime
        }

        tv_receiver_name.text = response.consignee
        tv_receiver_phone.text = response.phoneNo
        tv_receiver_address.text = response.shippingAddress

        tv_merchant_name.text = response.merchantName

        iv_commodity_img.loadWithCorner(response.coverPath,5f)
        tv_commodity_name.text = response.commodityName
        tv_commodity_unit_price.text = response.unitPrice.getDiffSizeUnitPrice()
        // A count of 3 displays as "x3".
        tv_commodity_count.text = "x" + response.count

        // The shipping cost is prefixed with a fixed label, so an expressPrice of 8 displays as
        // the label followed by 8.
        tv_order_express_cost.text = "运费￥" + response.expressPrice
        tv_total_count.localString(R.string.commodity_total_count,response.count.toString())
        tv_total_price.localString(R.string.order_total_price,response.totalPrice.toString())

        tv_order_no.text = response.orderNo
        tv_order_payway.text = response.payTypeDesc

        if (!TextUtils.isEmpty(response.payTime)){
            // toLong throws on non-numeric text, and the catch then shows the raw string. An empty
            // payTime skips the block and leaves the view's previous text.
            val pt = try {
                sdf.format(response.payTime?.toLong())
            }catch (e:Exception){
                response.payTime
            }
            tv_order_place_time.text =pt
        }
        if (!TextUtils.isEmpty(response.sendTime)){
            // Same parse-or-fallback rule as payTime, applied to the ship time.
            val st = try {
                sdf.format(response.sendTime?.toLong())
            }catch (e:Exception){
                response.sendTime
            }
            tv_order_ship_time.text = st
        }

        tv_order_logistics_name.text = response.expressCompany
        tv_order_express_no.text = response.expressNo
    }

    /**
     * 监听点击事件，包含所有按钮
     */
    private fun initListener() {
        // Safe calls skip any button the view lookup returns as null. Cancelling uses the intent's
        // order number, so it works before the detail has loaded.
        tv_cancel_order?.setOnClickListener {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setMessage(getString(R.string.has_cancel_order))
            alertDialog.setPositiveButton(getString(R.string.string_sure)) {_, _ ->
                mPresenter.cancelCommodityOrder(intent.getStringExtra(ORDER_NO))
            }
            alertDialog.setNegativeButton(getString(R.string.string_cancel),null)
            alertDialog.create().show()
        }
        tv_continue_pay?.setOnClickListener {
            mOrderDetail?.apply {
                PendingPaymentActivity.startAction(it.context,orderNo,commodityId,totalPrice)
            }
        }
        // Both express buttons open the same screen with the cover image and order number.
        tv_look_for_express?.setOnClickListener {
            mOrderDetail?.apply {
                ExpressInfoActivity.startAction(it.context,coverPath,orderNo)
            }
        }
        tv_look_for_express2?.setOnClickListener {
            mOrderDetail?.apply {
                ExpressInfoActivity.startAction(it.context,coverPath,orderNo)
            }
        }
        tv_confirm_receipt?.setOnClickListener {
            mOrderDetail?.apply {
                // Inside this block `this` is the order-number string, so the dialog builder needs
                // the explicit activity reference, and the presenter receives the string.
                orderNo?.apply {
                    val alertDialog = AlertDialog.Builder(this@CommodityOrderDetailActivity)
                    alertDialog.setMessage(getString(R.string.has_confirm_receipt))
                    alertDialog.setPositiveButton(getString(R.string.string_sure)){_,_ ->
                        mPresenter.commodityOrderConfirmReceipt(this)
                    }
                    alertDialog.setNegativeButton(getString(R.string.string_cancel),null)
                    alertDialog.create().show()
                }
            }
        }
        tv_apply_return?.setOnClickListener {
            mOrderDetail?.apply {
                // Passing the request code lets onActivityResult close this screen once the return
                // request succeeds.
                AfterSaleActivity.startAction(this@CommodityOrderDetailActivity,orderNo,totalPrice,APPLEY_REQUEST_CODE)
            }
        }
    }

    /**
     * 根据类型切换布局
     */
    private fun showDifferentTypeViews(orderType:String?){
        // Only three type strings are recognised. Anything else, including null, changes no
        // visibility.
        when(orderType){
            "WAITRECEIVE" ->{ //待收货
                ll_wait_receive.visibility = View.VISIBLE
            }
            "OBLIGATION" ->{ //待付款，隐藏快递信息，隐藏订单信息，显示底部按钮
                // An order awaiting payment has no shipment yet, so the express and order-info
                // sections are hidden and the payment buttons shown.
                rl_newest_express_info.visibility = View.GONE
                ll_order_info.visibility = View.GONE
                ll_obligation.visibility = View.VISIBLE
            }
            "COMPLETED" ->{ //完成
                ll_completed.visibility = View.VISIBLE
            }
        }
    }


    companion object {

        private const val ORDER_NO = "order_no"

        private const val ORDER_TYPE ="order_type"

        /**
         * Must match the branch in onActivityResult that closes the screen.
         */
        private const val APPLEY_REQUEST_CODE = 91

        /**
         * orderType may be null, and initView then reads it back as an empty string.
         */
        fun startAction(context:Context, orderNo:String,orderType:String?){
            val intent = Intent(context, CommodityOrderDetailActivity::class.java)
            intent.putExtra(ORDER_NO,orderNo)
            intent.putExtra(ORDER_TYPE,orderType)
            context.startActivity(intent)
        }

    }

}
