/*
 * Links the pending-payment view to its model. Each call subscribes to the model's Observable,
 * ties it to the view as a LifecycleOwner through simpleTransform, and sends success or error back
 * to the view through RxHttpObserver.
 */
package com.evnevan.superfarm.activity.pending_payment

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.CommodityPayContinueRequest
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class PendingPaymentPresenter(mView: PendingPaymentContract.View) : BasePresenter<PendingPaymentContract.Model, PendingPaymentContract.View>(mView), PendingPaymentContract.Presenter {

    override fun createModel(): PendingPaymentContract.Model {
        return PendingPaymentModel()
    }

    override fun orderPayContinue(request: CommodityPayContinueRequest) {
        // mView must also be a LifecycleOwner; any other view fails this cast with a
        // ClassCastException.
        mModel.commodityPayContinue(request)
                .simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<OrderResponse>(mView, showLoading = true) {

                    // A null order body reaches the view neither as success nor as error, so the
                    // screen stays as it is.
                    override fun onSuccess(k: OrderResponse?) {
                        k?.let {
                            mView.paySuccess(it)
                        }
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg)
                    }
                })
    }

    override fun payComplete(request: PayResultRequest) {
        mModel.payComplete(request)
                .simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<Any>(mView) {

                    // The response body is ignored; any success, even with a null body, finishes
                    // the payment on the view.
                    override fun onSuccess(k: Any?) {
                        mView.payComplete()
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg)
                    }
                })
    }
}
