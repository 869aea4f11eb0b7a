/*
 * Runs the order screen's requests: each method gets an Observable from OrderModel, binds it to
 * the view's lifecycle with simpleTransform, and subscribes an RxHttpObserver whose callbacks
 * update the view. Placement calls ask the observer to show loading; address, price and payment
 * calls do not. Placement failures surface through showDefaultMsg, address and price failures go
 * to errorData, and getPayResult reports back through a caller-supplied callback instead of a view
 * method.
 */
package com.evnevan.superfarm.activity.commodity_order

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.BatchOrderRequest
import com.evnevan.superfarm.entity.CartBatchPriceRequest
import com.evnevan.superfarm.entity.CartBatchPriceResponse
import com.evnevan.superfarm.entity.CommodityOrderPlaceRequest
import com.evnevan.superfarm.entity.CommodityOrderPriceResponse
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.entity.PlaceOrderRequest2
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class OrderPresenter(mView: OrderContract.View) : BasePresenter<OrderContract.Model, OrderContract.View>(mView),
    OrderContract.Presenter {
    override fun createModel(): OrderContract.Model = OrderModel()

    override fun placeCommodityOrder(request: PlaceOrderRequest2) {
        // The view must implement LifecycleOwner; otherwise the cast throws ClassCastException and
        // the request is never subscribed. The same holds for every method below.
        mModel.placeOrder(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<OrderResponse>(mView, showLoading = true) {
                // A success with a null payload is ignored, so the view gets neither
                // orderPlaceSuccess nor an error message.
                override fun onSuccess(k: OrderResponse?) {
                    k?.let {
                        mView.orderPlaceSuccess(it)
                    }
                }

                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)

                }

            })
    }

    /**
     * Mirrors placeCommodityOrder for a cart batch; both end in orderPlaceSuccess.
     */
    override fun batchPlaceCommodityOrder(request: BatchOrderRequest) {
        mModel.batchPlaceOrder(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<OrderResponse>(mView, showLoading = true) {
                override fun onSuccess(k: OrderResponse?) {
                    k?.let {
                        mView.orderPlaceSuccess(it)
                    }
                }

                override fun onError(msg: String) {
                    //下单失败
                    mView.showDefaultMsg(msg)
                }

            })
    }

    /**
     * 支付结果通知后台
     * @param request PayResultRequest
     * @param block Function1<Boolean, Unit>
     */
    fun getPayResult(request: PayResultRequest, block: (Boolean) -> Unit) {
        // block gets true on any success, whatever the payload, and false on failure.
        mModel.payComplete(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(k: Any?) {
                    block(true)
                }

                override fun onError(msg: String) {
                    // block runs before the failure message is shown.
                    block(false)
                    mView.showDefaultMsg(msg)
                }

            })
    }

    override fun getDefaultAddress(userId: String) {
        mModel.userAddressDefault(userId).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<AddressResponse>(mView) {
                override fun onSuccess(k: AddressResponse?) {
                    // Null is forwarded so the view decides what to show for a user without a
                    // default address.
                    mView.showAddressDefault(k)
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }

    override fun getCheckedCommodityPrice(request: CartBatchPriceRequest) {
        mModel.cartCommodityBatchPrice(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<CartBatchPriceResponse>(mView) {
                override fun onSuccess(k: CartBatchPriceResponse?) {
                    // A null payload turns into errorData with an empty message, so on success the
                    // view gets one of its two callbacks.
                    k?.let {
                        mView.showOrderCommodityPrice(it)
                    } ?: mView.errorData("")
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }

    override fun getCommodityOrderPrice(request: CommodityOrderPlaceRequest) {
        mModel.commodityOrderPrice(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<CommodityOrderPriceResponse>(mView) {
                override fun onSuccess(k: CommodityOrderPriceResponse?) {
                    // Unlike the batch price call, a null payload here calls nothing on the view.
                    k?.let {
                        mView.showOrderInfo(it)
                    }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }
}
