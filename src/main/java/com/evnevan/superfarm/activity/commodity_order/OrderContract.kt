/*
 * Defines the order screen's roles. The model has six network calls covering single and cart-batch
 * order placement, payment completion, the user's default address and two price queries. The
 * presenter interface exposes five of them, while payComplete is called from
 * OrderPresenter.getPayResult, a method outside this interface. Results return to the view through
 * order, address, price and info callbacks, with errorData for failures.
 */
package com.evnevan.superfarm.activity.commodity_order

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.BatchOrderRequest
import com.evnevan.superfarm.entity.CartBatchPriceRequest
import com.evnevan.superfarm.entity.CartBatchPriceResponse
import com.evnevan.superfarm.entity.CommodityOrderPlaceRequest
import com.evnevan.superfarm.entity.CommodityOrderPriceResponse
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.entity.PlaceOrderRequest2
import io.reactivex.Observable

class OrderContract {
    interface View : IView {
        /**
         * Both single and batch placement report success here, so the view cannot tell them apart
         * by callback.
         */
        fun orderPlaceSuccess(response: OrderResponse)
        /**
         * Nullable because the presenter forwards the payload as it arrives, including a missing
         * default address.
         */
        fun showAddressDefault(response: AddressResponse?)
        fun showOrderCommodityPrice(response: CartBatchPriceResponse)
        fun showOrderInfo(response: CommodityOrderPriceResponse)
        /**
         * Receives failures from the address and price requests; order placement failures go to
         * showDefaultMsg instead.
         */
        fun errorData(msg: String)
    }

    interface Model : IModel {
        fun placeOrder(request: PlaceOrderRequest2): Observable<BaseRepose<OrderResponse>>
        fun batchPlaceOrder(request: BatchOrderRequest): Observable<BaseRepose<OrderResponse>>
        fun payComplete(request: PayResultRequest): Observable<BaseRepose<Any>>
        fun userAddressDefault(userId: String): Observable<BaseRepose<AddressResponse>>
        fun commodityOrderPrice(request: CommodityOrderPlaceRequest): Observable<BaseRepose<CommodityOrderPriceResponse>>
        fun cartCommodityBatchPrice(request: CartBatchPriceRequest): Observable<BaseRepose<CartBatchPriceResponse>>
    }

    interface Presenter : IPresenter {
        fun placeCommodityOrder(request: PlaceOrderRequest2)
        fun batchPlaceCommodityOrder(request: BatchOrderRequest)
        fun getDefaultAddress(userId: String)
        fun getCheckedCommodityPrice(request: CartBatchPriceRequest)
        fun getCommodityOrderPrice(request: CommodityOrderPlaceRequest)
    }
}
