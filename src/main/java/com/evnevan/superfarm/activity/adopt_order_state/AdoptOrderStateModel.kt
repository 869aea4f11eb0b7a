/*
 * Forwards status and userId unchanged to ApiServer.myOrderAdopt, building the service from
 * ApiRetrofit.retrofit on each call. It leaves subscription and threading to the presenter.
 */
package com.evnevan.superfarm.activity.adopt_order_state

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class AdoptOrderStateModel : BaseModel(), AdoptOrderStateContract.Model {
    override fun myOrderAdoptStatus(
        status: String,
        userId: String
    ): Observable<BaseRepose<List<AdoptOrderStatusResponse>>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).myOrderAdopt(status , userId)
    }
}
