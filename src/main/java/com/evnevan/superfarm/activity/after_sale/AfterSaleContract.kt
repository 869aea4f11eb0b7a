/*
 * Declares the MVP roles for the after-sale screen: the View is told only of success, the
 * Presenter takes a filled AfterSaleRequest, and the Model returns the server call as an RxJava
 * Observable with an untyped BaseRepose payload.
 */
package com.evnevan.superfarm.activity.after_sale

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AfterSaleRequest
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class AfterSaleContract {
    interface View : IView {
        fun applySuccess()
    }

    interface Presenter : IPresenter {
        fun appayReturnAmount(request: AfterSaleRequest)
    }

    interface Model : IModel {
        fun commodityOrderApplyReturn(request: AfterSaleRequest): Observable<BaseRepose<Any>>
    }
}
