/*
 * Defines the view, presenter and model roles for the commodity order detail screen. The presenter
 * takes an order number per action, the model returns an Observable of BaseRepose per request, and
 * the view gets one success callback per action plus errorData for failures.
 */
package com.evnevan.superfarm.activity.commodity_order_detail

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityOrderDetailResponse

import io.reactivex.Observable

class CommodityOrderDetailContract {
    interface View : IView {

        fun showCommodityDetail(response: CommodityOrderDetailResponse)

        fun cancelOrderSuccess()

        fun confirmReceiptSuccess()

        fun errorData(msg: String)
    }

    interface Presenter : IPresenter {
        fun getCommodityDetail(orderNo: String)

        fun cancelCommodityOrder(orderNo: String)

        fun commodityOrderConfirmReceipt(orderNo: String)
    }

    interface Model : IModel {
        fun commodityDetail(orderNo: String): Observable<BaseRepose<CommodityOrderDetailResponse>>

        /**
         * Cancel and confirm carry no data the screen reads, hence the Any? payload.
         */
        fun cancelOrder(orderNo: String): Observable<BaseRepose<Any?>>

        fun confirmReceipt(orderNo: String): Observable<BaseRepose<Any?>>
    }
}
