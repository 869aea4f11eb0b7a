/*
 * Implements the model by creating an ApiServer proxy from ApiRetrofit.retrofit on each call and
 * returning its Observable unchanged. No request is sent here, because nothing subscribes until
 * the presenter does.
 */
package com.evnevan.superfarm.activity.adopt_state

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.entity.BaseRepose

import io.reactivex.Observable

class AdoptStateModel : BaseModel(), AdoptStateContract.Model {
    //查看抚育详情
    override fun adoptionDetail(orderNo: String): Observable<BaseRepose<AdoptOrderStatusResponse>> {
        // Delegates to ApiServer.adoptOrderDetail, whose name differs from the interface method.
        return ApiRetrofit.retrofit.create(ApiServer::class.java).adoptOrderDetail(orderNo)
    }

    //认养订单确认接收
    override fun adoptOrderReceiptConfirm(orderNo: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).adoptOrderReceiptConfirm(orderNo)
    }

    //确认提货
    override fun adoptOrderPickUpConfirm(orderNo: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).adoptOrderPickUpConfirm(orderNo)
    }

}
