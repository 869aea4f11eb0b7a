/*
 * Defines how the pending-payment screen is split: the model returns server calls as Observables,
 * the presenter subscribes to them, and the view receives order data, a completion signal or an
 * error message.
 */
package com.evnevan.superfarm.activity.pending_payment

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityPayContinueRequest
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest

import io.reactivex.Observable

class PendingPaymentContract {

    interface Model : IModel {
        fun commodityPayContinue(request: CommodityPayContinueRequest): Observable<BaseRepose<OrderResponse>>
        fun payComplete(request: PayResultRequest): Observable<BaseRepose<Any>>
    }

    interface View : IView {
        /**
         * Receives the server's order data for the payment SDK, not a finished payment.
         */
        fun paySuccess(response: OrderResponse)
        fun errorData(msg: String)
        fun payComplete()
    }

    interface Presenter : IPresenter {
        fun orderPayContinue(request: CommodityPayContinueRequest)
        fun payComplete(request: PayResultRequest)
    }
}
