/*
 * Supplies the network request for a merchant's activity list by building an ApiServer proxy from
 * the shared Retrofit instance.
 */
package com.evnevan.superfarm.fragment.merchant_action

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantActivityResponse

import io.reactivex.Observable

class MerchantActionModel : BaseModel(),MerchantActionContract.Model{
    /**
     * Only returns the Observable, so nothing is sent until the presenter subscribes to it.
     */
    override fun merchantActivity(merchantId: Int): Observable<BaseRepose<List<MerchantActivityResponse>>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).merchantActivity(merchantId)
    }
}
