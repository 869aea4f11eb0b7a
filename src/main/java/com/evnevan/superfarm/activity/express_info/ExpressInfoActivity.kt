/*
 * Shows the shipment tracking for one order. startAction passes a cover image and an order number
 * as extras. initView sets up the header and the list, then starts the load through the presenter.
 * The presenter answers through showExpressInfo or errorData, and these switch the LoadSir state
 * of the scroll container between loading, content, timeout and error.
 */
package com.evnevan.superfarm.activity.express_info

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.ExpressInfoAdapter
import com.evnevan.superfarm.entity.ExpressInfoResponse
import com.evnevan.superfarm.extension.loadWithCorner
import com.evnevan.superfarm.extension.showToast
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_express_info.*

class ExpressInfoActivity : BaseMvpActivity<ExpressInfoPresenter>(), ExpressInfoContract.View {

    // Intent extra keys shared by startAction and the reads in initView and loadExpressInfo.
    companion object {
        private const val COMMODITY_COVER = "commodity_cover"
        private const val ORDER_NO = "order_no"

        /**
         * Either argument may be null; a null or empty order number makes the screen close itself
         * in loadExpressInfo.
         */
        fun startAction(context: Context, commodityCover: String?, orderNo: String?) {
            val intent = Intent(context, ExpressInfoActivity::class.java)
            intent.putExtra(COMMODITY_COVER, commodityCover)
            intent.putExtra(ORDER_NO, orderNo)
            context.startActivity(intent)
        }
    }

    // Lazy, so the container is registered on first use, which is the loading call made from
    // initView.
    private val loadService: LoadService<Any> by lazy { LoadSir.getDefault().register(findViewById<NestedScrollView>(R.id.container)) }
    override fun createPresenter(): ExpressInfoPresenter = ExpressInfoPresenter(this)
    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener { finish() }
        iv_commodity_cover.loadWithCorner(intent.getStringExtra(COMMODITY_COVER), 5f)
        rv_express_info.adapter = mAdapter
        loadExpressInfo()
    }

    // The loading view is shown before the order number is checked, so an empty number closes the
    // screen with a toast instead of leaving the loader on.
    private fun loadExpressInfo() {
        loadService.showCallback(LoadingCallback::class.java)
        val orderNo = intent.getStringExtra(ORDER_NO)
        if (TextUtils.isEmpty(orderNo)) {
            showToast(getString(R.string.error_param))
            finish()
            return
        }
        // TextUtils.isEmpty returns true for null, so orderNo is non-null when this line runs.
        mPresenter.getExpressInfo(orderNo!!)
    }

    // A property initializer, so it runs at construction, before initView attaches the adapter to
    // the list.
    private val mAdapter = ExpressInfoAdapter()
    override fun showExpressInfo(response: ExpressInfoResponse) {
        loadService.showSuccess()
        express_name.text = response.expressCompany
        tv_shipping_address.text = response.shippingAddress
        // A null tracking number shows as an empty field.
        tv_express_number.text = response.expressNo ?: ""
        // The list is replaced only when both expressInfo and its dot list are non-null; otherwise
        // the adapter keeps its previous items.
        response.expressInfo?.let {
            it.expressDotList?.let {
                mAdapter.expressDotItems = it
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun errorData(msg: String) {
        // Any message that contains the network string gets the timeout view; every other message
        // gets the generic error view.
        if (msg.contains(getString(R.string.string_network))) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_express_info
}
