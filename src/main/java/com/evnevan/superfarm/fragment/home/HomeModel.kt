/*
 * Supplies the home screen's data by creating an ApiServer from ApiRetrofit's Retrofit on every
 * call and returning its observable unchanged. Subscribing and unwrapping BaseRepose are left to
 * the presenter.
 */
package com.evnevan.superfarm.fragment.home

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.ImageRepose
import com.evnevan.superfarm.entity.MerchantResponse
import com.evnevan.superfarm.entity.MsgCountRepose
import io.reactivex.Observable
import okhttp3.RequestBody

class HomeModel : BaseModel(), HomeContract.Model {


    /**
     * The body is passed through as given; HomePresenter builds it as UTF-8 JSON from a
     * HomeMerchantRequest.
     */
    override fun getMerchant(requestBody: RequestBody): Observable<BaseRepose<List<MerchantResponse>>> {
        return ApiRetrofit.getRetrofit()
            .create(ApiServer::class.java)
            .homeMerchants(requestBody)
    }

    override fun getBanner(
        adCode: String,
        userId: String
    ): Observable<BaseRepose<List<ImageRepose>>> {
        return ApiRetrofit.getRetrofit()
            .create(ApiServer::class.java)
            .homeBanner(adCode, userId)
    }

    override fun getHomeMsgCount(userId: String): Observable<BaseRepose<MsgCountRepose>> {
        return ApiRetrofit.getRetrofit()
                .create(ApiServer::class.java)
                .homeMsgCount(userId)
    }
}
