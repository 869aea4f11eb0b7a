/*
 * Groups the view, model and presenter interfaces for the adoption order state screen. Each model
 * call takes an order number and returns an Observable of BaseRepose.
 */
package com.evnevan.superfarm.activity.adopt_state

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.entity.BaseRepose

import io.reactivex.Observable

class AdoptStateContract {
    interface View: IView {
        /**
         * The presenter calls this after either a receipt or a pickup confirmation succeeds.
         */
        fun confirmReceiptSuccess()
    }
    interface Model: IModel{
        //查看抚育详情
        fun adoptionDetail(orderNo: String) : Observable<BaseRepose<AdoptOrderStatusResponse>>
        //确认提货
        fun adoptOrderPickUpConfirm(orderNo: String): Observable<BaseRepose<Any>>
        //认养订单确认接收
        fun adoptOrderReceiptConfirm(orderNo: String): Observable<BaseRepose<Any>>
    }
    interface Presenter: IPresenter
}
