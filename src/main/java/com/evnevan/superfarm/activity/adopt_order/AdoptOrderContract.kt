/*
 * Declares the view, presenter and model roles for the adopt-order screen. The view receives
 * either an error message or the placed order. The model returns both the order-placing call and
 * the payment-completion call as RxJava Observables of BaseRepose.
 */
package com.evnevan.superfarm.activity.adopt_order

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.entity.PlaceOrderRequest

import io.reactivex.Observable

class AdoptOrderContract {
    interface View : IView {
        fun showError(msg: String)
        fun placeOrderSuccess(response: OrderResponse)
    }

    interface Presenter : IPresenter {
        fun placeAdoptOrder(request: PlaceOrderRequest)
    }

    interface Model : IModel {
        fun adoptPlaceOrder(request: PlaceOrderRequest): Observable<BaseRepose<OrderResponse>>
        fun payComplete(request: PayResultRequest) : Observable<BaseRepose<Any>>
    }
}
