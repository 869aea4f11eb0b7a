/*
 * Builds the two adoption requests from the shared Retrofit instance. It creates an ApiServer
 * proxy on each call and returns Observables that stay idle until they are subscribed to.
 */
package com.evnevan.superfarm.fragment.merchant_adopt

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantAdoptHeadResponse
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose

import io.reactivex.Observable

class MerchantAdoptModel : BaseModel(), MerchantAdoptContract.Model {
    override fun merchantAdoptList(
        merchantId: Int,
        sortby: String,
        keyWord: String
    ): Observable<BaseRepose<List<MerchantAdoptItemRepose>>> {
        // The arguments go to merchantAdopt in the same order they arrive, and no defaults are
        // filled in here.
        return ApiRetrofit.retrofit.create(ApiServer::class.java)
            .merchantAdopt(merchantId, sortby, keyWord)
    }

    /**
     * The header request needs only the merchant id.
     */
    override fun merchantAdoptHead(merchantId: Int): Observable<BaseRepose<MerchantAdoptHeadResponse>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).merchantAdoptHead(merchantId)
    }
}
