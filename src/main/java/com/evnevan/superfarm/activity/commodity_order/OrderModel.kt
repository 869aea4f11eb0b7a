/*
 * Turns order-screen requests into Retrofit calls on the shared ApiRetrofit instance. Five of the
 * six methods serialize their request object with Gson into a UTF-8 JSON body before handing it to
 * the matching ApiServer method, while userAddressDefault passes the user id directly. Each call
 * creates a new ApiServer proxy and returns the service's Observable unchanged, leaving
 * subscription to OrderPresenter.
 */
package com.evnevan.superfarm.activity.commodity_order

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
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
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class OrderModel : BaseModel(), OrderContract.Model {
    override fun placeOrder(request: PlaceOrderRequest2): Observable<BaseRepose<OrderResponse>> {
        // With default Gson settings, as here, fields that are null are left out of the JSON body
        // rather than sent as null.
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        return ApiRetrofit.retrofit.create(ApiServer::class.java).commodityPlaceOrder(body)
    }

    /**
     * Same encoding as placeOrder but sent to the cart batch endpoint; both return the same
     * OrderResponse wrapper.
     */
    override fun batchPlaceOrder(request: BatchOrderRequest): Observable<BaseRepose<OrderResponse>> {
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        return ApiRetrofit.retrofit.create(ApiServer::class.java).cartBatchPlaceOrder(body)
    }

    /**
     * Reports a payment result to the server; the payload is typed Any and getPayResult reads only
     * success or failure.
     */
    override fun payComplete(request: PayResultRequest): Observable<BaseRepose<Any>> {
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        return ApiRetrofit.retrofit.create(ApiServer::class.java).commodityPayComplete(body)
    }

    /**
     * The only call without a body: the id is handed to the service as given, empty or not.
     */
    override fun userAddressDefault(userId: String): Observable<BaseRepose<AddressResponse>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).userDefaultAddress(userId)
    }

    /**
     * Prices a single-commodity order; the presenter shows the result through showOrderInfo.
     */
    override fun commodityOrderPrice(request: CommodityOrderPlaceRequest): Observable<BaseRepose<CommodityOrderPriceResponse>> {
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        return ApiRetrofit.retrofit.create(ApiServer::class.java).commodityOrderPrice(body)
    }

    /**
     * Prices the checked cart items as one batch; the result feeds showOrderCommodityPrice.
     */
    override fun cartCommodityBatchPrice(request: CartBatchPriceRequest): Observable<BaseRepose<CartBatchPriceResponse>> {
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        return ApiRetrofit.retrofit.create(ApiServer::class.java).cartBatchPrice(body)
    }
}
