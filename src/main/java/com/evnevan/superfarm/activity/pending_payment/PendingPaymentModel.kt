/*
 * Turns each request into a JSON body with Gson and posts it through an ApiServer built from the
 * shared Retrofit instance. The Observable is returned without being subscribed, so the presenter
 * decides its threading and lifetime.
 */
package com.evnevan.superfarm.activity.pending_payment

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityPayContinueRequest
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.google.gson.Gson

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class PendingPaymentModel : BaseModel(), PendingPaymentContract.Model {
    override fun commodityPayContinue(request: CommodityPayContinueRequest): Observable<BaseRepose<OrderResponse>> {
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        // A new ApiServer proxy and Gson instance are made on every call; nothing is cached here.
        val apiServer = ApiRetrofit.getRetrofit().create(ApiServer::class.java)
        return apiServer.commodityPayContinue(body)
    }

    override fun payComplete(request: PayResultRequest): Observable<BaseRepose<Any>> {
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        val apiServer = ApiRetrofit.getRetrofit().create(ApiServer::class.java)
        return apiServer.commodityPayComplete(body)
    }
}
