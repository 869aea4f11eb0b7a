/*
 * Builds the ApiServer Retrofit service and returns its merchantHome, merchantFollowAdd and
 * merchantFollowCancel observables unchanged. It never subscribes itself, so with Retrofit's Rx
 * adapter no request goes out until the presenter subscribes.
 */
package com.evnevan.superfarm.fragment.merchant_home

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantHomeResponse

import io.reactivex.Observable

class MerchantHomeModel : BaseModel(), MerchantHomeContract.Model {
    override fun loadMerchantHome(
        merchantId: Int,
        latitude: String,
        longitude: String,
        userId: String
    ): Observable<BaseRepose<MerchantHomeResponse>> {
        // A new service proxy is created on every call instead of being kept in a field. The
        // arguments pass through in the order received.
        return ApiRetrofit.retrofit.create(ApiServer::class.java)
            .merchantHome(merchantId, latitude, longitude, userId)
    }

    override fun followMerchant(merchantId: Int, userId: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java)
            .merchantFollowAdd(merchantId, userId)
    }

    /**
     * Same shape as followMerchant, with only the endpoint differing. The payload is typed Any
     * because the presenter ignores it.
     */
    override fun unFollowMerchant(merchantId: Int, userId: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java)
            .merchantFollowCancel(merchantId, userId)
    }

}
