/*
 * Sends a commodity comment to the server by turning the request into JSON with Gson and passing
 * it to ApiServer.commodityReview.
 */
package com.evnevan.superfarm.activity.commodity_comment

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityCommentRequest
import com.google.gson.Gson

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class CommodityCommentModel : BaseModel(), CommodityCommentContract.Model {

    override fun sumitComment(request: CommodityCommentRequest): Observable<BaseRepose<Any>> {
        // The body is typed as UTF-8 JSON; Gson leaves out null fields by default, so a null
        // orderNo does not appear in the body.
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(request)
        )
        // A new ApiServer proxy is created from ApiRetrofit.retrofit on every call.
        val server = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return server.commodityReview(body)
    }
}
