/*
 * Sends an after-sale request to the server as a JSON body.
 */
package com.evnevan.superfarm.activity.after_sale

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AfterSaleRequest
import com.evnevan.superfarm.entity.BaseRepose
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class AfterSaleModel : BaseModel(), AfterSaleContract.Model {
    override fun commodityOrderApplyReturn(request: AfterSaleRequest): Observable<BaseRepose<Any>> {
        // Gson serializes the request to JSON, and it is sent with a UTF-8 JSON content type, so
        // the AfterSaleRequest field names become the keys the server receives.
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request))
        // A service proxy is created from the shared Retrofit instance on every call, and the
        // returned Observable sends nothing until it is subscribed.
        return ApiRetrofit.retrofit.create(ApiServer::class.java).commodityOrderApplyReturn(body)
    }
}
