/*
 * Declares the three roles of the express-info screen: the model returns an Observable for an
 * order number, the presenter starts that fetch, and the view receives either the response or an
 * error message.
 */
package com.evnevan.superfarm.activity.express_info

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.ExpressInfoResponse

import io.reactivex.Observable

class ExpressInfoContract {
    interface Model : IModel {
        fun expressInfo(orderNo: String): Observable<BaseRepose<ExpressInfoResponse>>
    }

    interface View : IView {
        fun showExpressInfo(response: ExpressInfoResponse)
        fun errorData(msg: String)
    }

    interface Presenter : IPresenter {
        fun getExpressInfo(orderNo: String)
    }
}
