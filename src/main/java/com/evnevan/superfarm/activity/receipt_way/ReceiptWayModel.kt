/*
 * Implements the network side of the delivery-choice screen with Retrofit, and both calls return
 * an RxJava Observable that does nothing until subscribed. The submit call turns the request into
 * JSON with Gson and posts it as a UTF-8 JSON body, while the select call passes the order number
 * straight to the service.
 */
package com.evnevan.superfarm.activity.receipt_way

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AdoptDeliveryRequest
import com.evnevan.superfarm.entity.AdoptDeliveryResponse
import com.evnevan.superfarm.entity.BaseRepose
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class ReceiptWayModel: BaseModel(),ReceiptWayContract.Model {
    override fun adoptOrderDeliverySubmit(request: AdoptDeliveryRequest): Observable<BaseRepose<Any>> {
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request))
        // A new service proxy is created from the shared Retrofit instance on each call.
        val apiServer = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return apiServer.adoptOrderDeliverySubmit(body)
    }

    override fun adoptOrderDeliverySelect(orderNo: String): Observable<BaseRepose<AdoptDeliveryResponse>> {
        val apiServer = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return apiServer.adoptDeliverySelect(orderNo)

    }
}
