/*
 * Turns the commodity detail screen's two requests into Retrofit calls on the shared ApiRetrofit
 * instance, creating a new ApiServer proxy per call and returning the service's Observable
 * unchanged for the presenter to subscribe.
 */
package com.evnevan.superfarm.activity.commodity_detail

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CartCommodityRequest
import com.evnevan.superfarm.entity.CommodityDetailResponse
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class CommodityDetailModel : BaseModel(), CommodityDetailContract.Model {
    override fun addCart(commodity: CartCommodityRequest): Observable<BaseRepose<Any>> {
        // Serializes the request with a new Gson instance into a JSON body; OkHttp encodes the
        // text with the UTF-8 charset named in the media type.
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            Gson().toJson(commodity)
        )
        return ApiRetrofit.retrofit.create(ApiServer::class.java).addCommodity2Cart(body)
    }


    /**
     * The id goes to the service as given, with no check here, so an empty id reaches the server
     * unchanged.
     */
    override fun getCommodityDetail(commodityId: String): Observable<BaseRepose<CommodityDetailResponse>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).commodityDetail(commodityId)
    }
}
