/*
 * Declares the three roles for loading a merchant's activity list. The model returns the request
 * as an Observable, the presenter subscribes to it, and the view receives either the list or an
 * error message.
 */
package com.evnevan.superfarm.fragment.merchant_action

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantActivityResponse

import io.reactivex.Observable

class MerchantActionContract{

    interface Model : IModel {
        fun merchantActivity(merchantId: Int): Observable<BaseRepose<List<MerchantActivityResponse>>>
    }

    interface View : IView {
        fun showActivities(activities:List<MerchantActivityResponse>)
        fun errorData(msg: String)
    }


    interface Presenter : IPresenter {
        fun getMerchatActivities(merchantId: Int)
    }

}
