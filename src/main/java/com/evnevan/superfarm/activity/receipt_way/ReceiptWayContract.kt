/*
 * Declares the three MVP roles for the delivery-choice screen. The Model makes the two network
 * calls, the Presenter is what the Activity asks to load or submit delivery info, and the View is
 * what the Activity implements to show the loaded info, an error message or submit success.
 */
package com.evnevan.superfarm.activity.receipt_way

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AdoptDeliveryRequest
import com.evnevan.superfarm.entity.AdoptDeliveryResponse
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class ReceiptWayContract {
    interface Model : IModel {
        fun adoptOrderDeliverySubmit(request: AdoptDeliveryRequest): Observable<BaseRepose<Any>>
        fun adoptOrderDeliverySelect(orderNo: String): Observable<BaseRepose<AdoptDeliveryResponse>>

    }

    interface Presenter : IPresenter {
        fun submitOrderDeliveryType(request: AdoptDeliveryRequest)
        fun getDeliveryInfo(orderNo: String)
    }

    interface View : IView {
        fun showDeliveryInfo(response: AdoptDeliveryResponse)
        fun errorData(msg: String)
        fun submitDeliverySuccess()
    }
}
