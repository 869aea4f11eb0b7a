/*
 * Shows the user's cart grouped by merchant and lets them check items, change counts, delete
 * checked items and start a batch order. Every server call goes through BasketPresenter, and the
 * results come back to the BasketContract.View methods here, which update the adapter, the LoadSir
 * state view or the total price. mCommodities is the shared state: check changes set its select
 * flags, and the price, order and delete paths all rebuild their requests by walking it. The total
 * is never summed locally; each selection change sends the checked items to the server and shows
 * the totalPrice it returns. The list is loaded on start, after a delete and on each
 * CommodityPlaceEvent from RxBus.
 */
package com.evnevan.superfarm.activity.commodity_basket

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.commodity_order.OrderActivity
import com.evnevan.superfarm.adapter.CartMerchantAdapter
import com.evnevan.superfarm.entity.CartBatchPriceRequest
import com.evnevan.superfarm.entity.CartBatchPriceResponse
import com.evnevan.superfarm.entity.CartInfo
import com.evnevan.superfarm.entity.CartMerchantResponse
import com.evnevan.superfarm.entity.CartModel
import com.evnevan.superfarm.event_bus.CommodityPlaceEvent
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.extension.getDiffSizeUnitPrice
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.other.CommonItemDecoration
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_basket.*

/**
 * des:    购物车
 *
 */
class BasketActivity : BaseMvpActivity<BasketPresenter>(), BasketContract.View {

    // Registered with LoadSir lazily, so the RecyclerView is wrapped only the first time an empty,
    // error or timeout state has to be shown.
    private val loadService: LoadService<*> by lazy {
        LoadSir.getDefault().register(findViewById<RecyclerView>(R.id.rv_cart))
    }

    private lateinit var mAdapter: CartMerchantAdapter

    // Merchant groups from the latest load; the select flags on these objects are what
    // calTotalPrice, placeOrder and deleteCheckedCommodity read to find checked items.
    private var mCommodities: MutableList<CartMerchantResponse> = ArrayList()

    // User id read through the Preference delegate under the key user_id; it is sent with the list
    // load and with each price request.
    private var userId: String by Preference("user_id", "")

    override fun getLayoutId(): Int {
        return R.layout.activity_basket
    }

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, BasketActivity::class.java))
        }
    }

    override fun createPresenter(): BasketPresenter {
        return BasketPresenter(this)
    }

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)

        iv_back.setOnClickListener {
            finish()
        }

        addRxBusListener()

        tv_total_price.text = getDiffSizeUnitPrice(0.0f)

        // Switches between normal mode (order bar shown) and manage mode (delete bar shown) by
        // comparing the label text. Every switch clears all selections, so checks made in one mode
        // never carry into the other.
        tv_delete_manager.setOnClickListener {
            if (tv_delete_manager.text.toString() == getString(R.string.string_manager)) {
                tv_delete_manager.text = getString(R.string.string_finish)
                ll_show_order.visibility = View.GONE
                ll_show_delete.visibility = View.VISIBLE
            } else {
                tv_delete_manager.text = getString(R.string.string_manager)
                ll_show_order.visibility = View.VISIBLE
                ll_show_delete.visibility = View.GONE
            }
            changeAllChooice(false)
        }

        tv_calc_order.setOnClickListener {
            placeOrder()
        }

        tv_delete_commodity.setOnClickListener {
            deleteCheckedCommodity()
        }

        // Checking or unchecking select-all gives every merchant and item the same state and
        // recomputes the total.
        cb_all_select.setOnCheckedChangeListener { _, isChecked ->
            changeAllChooice(isChecked)
        }

        mAdapter = CartMerchantAdapter()
        mAdapter.setOnCartOperateListener(mAdapterListener)
        rv_cart.adapter = mAdapter
        rv_cart.addItemDecoration(CommonItemDecoration(dp2px(10f)))
        // Initial load; the result arrives in showCommodityList or errorData.
        mPresenter.requestCartList(userId)
    }

    // A count button goes to the presenter, and the contract's View callback for a finished count
    // change is commodityCountChangeSuccess. A check change only recomputes the total.
    private val mAdapterListener = object : CartMerchantAdapter.OnCartOperateListener {
        override fun commodityCartNumChange(cartId: Int, bAdd: Boolean) {
            mPresenter.commodityCountChange(cartId, bAdd)
        }

        override fun commodityCheckedChange() {
            calTotalPrice()
        }
    }


    // A null message is treated as an empty cart. Otherwise the message is shown, and a message
    // containing the network string selects the timeout view; any other message selects the
    // generic error view.
    override fun errorData(msg: String?) {
        if (msg == null) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            showDefaultMsg(msg)
            if (msg.contains(getString(R.string.string_network))) {
                loadService.showCallback(TimeoutCallback::class.java)
            } else {
                loadService.showCallback(ErrorCallback::class.java)
            }
        }
    }

    override fun showCommodityList(commodities: List<CartMerchantResponse>) {
        // Held whether empty or not, so nothing removed stays checked.
        mCommodities = commodities as MutableList<CartMerchantResponse>
        if (commodities.isEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            mAdapter.setData(mCommodities)
        }
    }

    override fun deleteCommoditySuccess() {
        mPresenter.requestCartList(userId)
    }

    // Rebuilds the price request after a count change. The forEach lambdas are inline, so the
    // return leaves this whole method: if the changed item is not checked, no request is sent,
    // because the total covers only checked items. Unlike calTotalPrice, every merchant gets a
    // CartInfo, even one with an empty item list. Example: item 7 is checked in merchant A,
    // nothing is checked in B, and item 7's count changes; the request then holds A with item 7
    // and B with no items.
    override fun commodityCountChangeSuccess(cartId: Int, isAdd: Boolean) {
        val cartInfoList = ArrayList<CartInfo>()
        mCommodities.forEach { response ->
            val cartModelList = ArrayList<CartModel>()
            response.cartModels.forEach { cartModel ->
                if (cartId == cartModel.cartId && !cartModel.select) {
                    return
                }
                if (cartModel.select) {
                    cartModelList.add(CartModel(cartModel.cartId, cartModel.cartNumber, cartModel.commodityId, cartModel.commodityName, cartModel.commodityPrice, cartModel.commoditySpecId, cartModel.commoditySpecName, cartModel.coverPath))
                }
            }
            cartInfoList.add(CartInfo(cartModelList, response.merchantId, response.merchantName))
        }
        val mRequest = CartBatchPriceRequest(cartInfoList, userId)
        mPresenter.getCheckedCommodityPrice(mRequest)
    }

    // Server-computed total for the checked items; apart from the initial zero, this is the only
    // place the displayed price is set.
    override fun showCheckedCommodityPrice(response: CartBatchPriceResponse) {
        tv_total_price.text = getDiffSizeUnitPrice(response.totalPrice)
    }

    /**
     * 计算已勾选商品的总价
     */
    private fun calTotalPrice() {
        val cartInfoList = ArrayList<CartInfo>()
        mCommodities.forEach { response ->
            val cartModelList = ArrayList<CartModel>()
            response.cartModels.forEach { cartModel ->
                if (cartModel.select) {
                    cartModelList.add(CartModel(cartModel.cartId, cartModel.cartNumber, cartModel.commodityId, cartModel.commodityName, cartModel.commodityPrice, cartModel.commoditySpecId, cartModel.commoditySpecName, cartModel.coverPath))
                }
            }
            // Merchants with no checked item are left out. Example: A has item 1 checked and item
            // 2 unchecked, and B has item 3 unchecked; the request holds one CartInfo, for A with
            // item 1. With nothing checked, the request is still sent, with an empty list.
            if (cartModelList.isNotEmpty()) {
                cartInfoList.add(CartInfo(cartModelList, response.merchantId, response.merchantName))
            }
        }

        val mRequest = CartBatchPriceRequest(cartInfoList, userId)
        mPresenter.getCheckedCommodityPrice(mRequest)
    }

    /**
     * 全选或者全不选
     */
    private fun changeAllChooice(bCheck: Boolean) {
        // Sets the merchant-level flag as well as each item's, then redraws the whole list and
        // requests a new total, so every call costs one price request.
        mCommodities.forEach { response ->
            response.select = bCheck
            response.cartModels.forEach {
                it.select = bCheck
            }
        }
        mAdapter.notifyDataSetChanged()
        calTotalPrice()
    }

    /**
     * 下单
     */
    private fun placeOrder() {
        //获取已勾选的商品
        val cartInfoList = ArrayList<CartInfo>()
        mCommodities.forEach { response ->
            val cartModelList = ArrayList<CartModel>()
            response.cartModels.forEach { cartModel ->
                if (cartModel.select) {
                    cartModelList.add(CartModel(cartModel.cartId, cartModel.cartNumber, cartModel.commodityId, cartModel.commodityName, cartModel.commodityPrice, cartModel.commoditySpecId, cartModel.commoditySpecName, cartModel.coverPath))
                }
            }
            if (cartModelList.isNotEmpty()) {
                cartInfoList.add(CartInfo(cartModelList, response.merchantId, response.merchantName))
            }
        }

        // With nothing checked the user gets a toast and no order screen opens. Otherwise the
        // grouped items go to OrderActivity's batch order screen.
        if (cartInfoList.isEmpty()) {
            showToast(this, getString(R.string.please_choose_cart_commodity))
        } else {
            OrderActivity.startActionBatchOrder(this, cartInfoList, true)
        }
    }

    /**
     * 批量删除购物车中已勾选的商品
     */
    private fun deleteCheckedCommodity() {
        //获取已勾选的商品
        val cartIds = ArrayList<Int>()
        mCommodities.forEach { response ->
            response.cartModels.forEach { cartModel ->
                if (cartModel.select) {
                    cartIds.add(cartModel.cartId)
                }
            }
        }

        // With nothing checked no request is made. After a successful delete,
        // deleteCommoditySuccess reloads the whole list instead of removing rows locally.
        if (cartIds.size > 0) {
            mPresenter.deleteCart(cartIds)
        }
    }

    // Reloads the cart each time a CommodityPlaceEvent arrives on RxBus; the observable is passed
    // through safeDisposable together with this activity before subscribing.
    private fun addRxBusListener(): Disposable {
        return safeDisposable(RxBus.toObservable(CommodityPlaceEvent::class.java), this)
            .subscribe {
                mPresenter.requestCartList(userId)
            }
    }
}
