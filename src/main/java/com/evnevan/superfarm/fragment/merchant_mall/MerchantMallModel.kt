/*
 * Fetches a merchant's commodity list by forwarding the id, sort key and keyword unchanged to the
 * ApiServer merchantMall endpoint.
 */
package com.evnevan.superfarm.fragment.merchant_mall

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityResponse

import io.reactivex.Observable

class MerchantMallModel : BaseModel(), MerchantMallContract.Model {
    override fun merchantMall(
        merchantId: Int,
        sortby: String,
        keyWord: String
    ): Observable<BaseRepose<List<CommodityResponse>>> {
        // Creates the service proxy from the shared ApiRetrofit.retrofit on every call. With
        // Retrofit's RxJava adapter, the request only runs when the returned Observable is
        // subscribed.
        return ApiRetrofit.retrofit.create(ApiServer::class.java)
            .merchantMall(merchantId, sortby, keyWord)
    }
}
