/*
 * Maps each order action to one ApiServer request. The order number is passed through unchanged,
 * and the Observable is returned unsubscribed, so the caller decides scheduling and lifecycle.
 */
package com.evnevan.superfarm.activity.commodity_order_detail

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityOrderDetailResponse

import io.reactivex.Observable

class CommodityOrderDetailModel : BaseModel(), CommodityOrderDetailContract.Model {
    override fun commodityDetail(orderNo: String): Observable<BaseRepose<CommodityOrderDetailResponse>> {
        // A new ApiServer proxy is created on every call from the Retrofit instance supplied by
        // ApiRetrofit.getRetrofit().
        return ApiRetrofit.getRetrofit().create(ApiServer::class.java).commodityOrderDetail(orderNo)
    }

    override fun cancelOrder(orderNo: String): Observable<BaseRepose<Any?>> {
        return ApiRetrofit.getRetrofit().create(ApiServer::class.java).commodityOrderCancel(orderNo)
    }

    override fun confirmReceipt(orderNo: String): Observable<BaseRepose<Any?>> {
        return ApiRetrofit.getRetrofit().create(ApiServer::class.java).commodityOrderReceiptConfirm(orderNo)
    }

}
