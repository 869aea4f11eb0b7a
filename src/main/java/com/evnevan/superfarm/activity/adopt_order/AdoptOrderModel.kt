/*
 * Serializes order-placement and payment-completion requests to JSON and sends them through the
 * ApiServer Retrofit interface. Each call returns the resulting Observable unsubscribed, so the
 * presenter decides threading and subscription. Every call creates a new Gson and a new service
 * from ApiRetrofit.retrofit.
 */
package com.evnevan.superfarm.activity.adopt_order

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.entity.PlaceOrderRequest
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class AdoptOrderModel : BaseModel(), AdoptOrderContract.Model {
    override fun adoptPlaceOrder(request: PlaceOrderRequest): Observable<BaseRepose<OrderResponse>> {
        // The request is sent as a raw JSON body in UTF-8 rather than as form fields or query
        // parameters.
        val body =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(request))
        return ApiRetrofit.retrofit.create(ApiServer::class.java).adoptPlaceOrder(body)
    }

    override fun payComplete(request: PayResultRequest): Observable<BaseRepose<Any>> {
        // The body is built the same way as in adoptPlaceOrder. The response is typed Any because
        // callers only check success or failure.
        val body =
            RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(request))
        return ApiRetrofit.retrofit.create(ApiServer::class.java).adoptPayComplete(body)
    }

}
