/*
 * Builds the ApiServer interface from the shared Retrofit instance on each call and returns its
 * mallHome request for the presenter to subscribe to.
 */
package com.evnevan.superfarm.fragment.mall

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MallCategoryResponse

import io.reactivex.Observable

class MallModel : BaseModel(), MallContract.Model {
    override fun mallHome(userId: String): Observable<BaseRepose<MallCategoryResponse>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java)
            .mallHome(userId)
    }
}
