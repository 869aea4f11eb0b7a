/*
 * Fetches followed merchants by building the ApiServer service from ApiRetrofit on every call. It
 * returns the service's Observable without subscribing, which leaves the subscription to the
 * presenter.
 */
package com.evnevan.superfarm.activity.favorite_history

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantResponse
import io.reactivex.Observable

class FavoriteHistoryModel : BaseModel(), FavoriteHistoryContract.Model {
    override fun myFollowMerchant(userId: String): Observable<BaseRepose<MutableList<MerchantResponse>>> {
        val apiServer = ApiRetrofit.getRetrofit().create(ApiServer::class.java)
        return apiServer.myFollowMerchant(userId)
    }
}
