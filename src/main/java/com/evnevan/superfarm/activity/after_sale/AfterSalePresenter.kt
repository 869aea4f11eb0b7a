/*
 * Runs the model's after-sale call and routes the outcome back to the view: a success calls
 * applySuccess, and a failure shows the message through showDefaultMsg.
 */
package com.evnevan.superfarm.activity.after_sale

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AfterSaleRequest
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AfterSalePresenter(mView: AfterSaleContract.View) :
    BasePresenter<AfterSaleContract.Model, AfterSaleContract.View>(mView),
    AfterSaleContract.Presenter {
    override fun createModel() = AfterSaleModel()

    override fun appayReturnAmount(request: AfterSaleRequest) {
        // The view is cast to LifecycleOwner for simpleTransform, so it must be an activity or
        // fragment that implements that interface.
        mModel.commodityOrderApplyReturn(request)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView, true) {
                // The payload is ignored, so any response that reaches onSuccess counts as an
                // accepted request.
                override fun onSuccess(t: Any?) {
                    mView.applySuccess()
                }

                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }

            })
    }

}
