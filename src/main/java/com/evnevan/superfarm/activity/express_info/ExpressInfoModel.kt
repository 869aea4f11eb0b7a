/*
 * Fetches the express info for an order number. It creates the ApiServer from the shared Retrofit
 * instance on each call and returns the expressInfo Observable, which the presenter subscribes to.
 */
package com.evnevan.superfarm.activity.express_info

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.ExpressInfoResponse

import io.reactivex.Observable

class ExpressInfoModel : BaseModel(), ExpressInfoContract.Model {
    override fun expressInfo(orderNo: String): Observable<BaseRepose<ExpressInfoResponse>> =
            ApiRetrofit.getRetrofit()
                    .create(ApiServer::class.java)
                    .expressInfo(orderNo)
}
