/*
 * Links the express-info model to its view. getExpressInfo subscribes to the model's request
 * through simpleTransform, bound to the view as a LifecycleOwner. RxHttpObserver then routes the
 * result to showExpressInfo or errorData.
 */
package com.evnevan.superfarm.activity.express_info

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.ExpressInfoResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class ExpressInfoPresenter(mView: ExpressInfoContract.View) :
        BasePresenter<ExpressInfoContract.Model, ExpressInfoContract.View>(mView),
        ExpressInfoContract.Presenter {

    override fun createModel(): ExpressInfoContract.Model = ExpressInfoModel()

    override fun getExpressInfo(orderNo: String) {
        // The view is cast to LifecycleOwner, so a view that is not one throws ClassCastException
        // here.
        mModel.expressInfo(orderNo)
                .simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<ExpressInfoResponse>(mView) {
                    override fun onSuccess(response: ExpressInfoResponse?) {
                        // A null response reaches nothing in the view, so the screen keeps
                        // whatever state it already had.
                        response?.let {
                            mView.showExpressInfo(it)
                        }
                    }
                    override fun onError(msg: String) = mView.errorData(msg)
                })
    }
}
