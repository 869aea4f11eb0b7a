/*
 * Builds the network calls behind the commodity list screen. Each method serializes a request
 * object to JSON with Gson and wraps it as a UTF-8 JSON request body. It then creates the
 * ApiServer interface from the shared Retrofit instance and returns the resulting Observable
 * without subscribing. Nothing is sent until the presenter subscribes.
 */
package com.evnevan.superfarm.activity.commodity

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CartCommodityRequest
import com.evnevan.superfarm.entity.CommodityListRequest
import com.evnevan.superfarm.entity.CommodityResponse
import com.google.gson.Gson

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class CommodityListModel :BaseModel() , CommodityListContract.Model {

    override fun getCommodityList(request: CommodityListRequest): Observable<BaseRepose<List<CommodityResponse>>> {
        var requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),Gson().toJson(request))
        val apiServer = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return apiServer.commodityLis(requestBody)
    }

    override fun addCart(commodity: CommodityResponse, userId: String): Observable<BaseRepose<Any>> {
        val commodityId = commodity.commodityId
        // The spec id is fixed at 0 for every cart add. Only the commodity id and merchant id come
        // from the passed item, and the user id comes from the caller.
        val commoditySpecId = 0
        val merchantId = commodity.merchantId
        var request = CartCommodityRequest(
            commodityId = commodityId,
            commoditySpecId = commoditySpecId,
            merchantId = merchantId,
            userId = userId
        )
        var requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),Gson().toJson(request))
        val apiServer = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return apiServer.addCommodity2Cart(requestBody)
    }

}
