/*
 * Runs the adopt-order screen's network calls: placing an order and confirming payment. It gets
 * each Observable from the model and binds it to the view's lifecycle through simpleTransform.
 * Results go back to the view or to a caller-supplied callback. Both calls cast mView to
 * LifecycleOwner, so the view must also implement it or the cast throws.
 */
package com.evnevan.superfarm.activity.adopt_order

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.OrderResponse
import com.evnevan.superfarm.entity.PayResultRequest
import com.evnevan.superfarm.entity.PlaceOrderRequest
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AdoptOrderPresenter(mView:AdoptOrderContract.View) : BasePresenter<AdoptOrderContract.Model, AdoptOrderContract.View>(mView), AdoptOrderContract.Presenter {
    override fun createModel():AdoptOrderContract.Model =  AdoptOrderModel()

    override fun placeAdoptOrder(request: PlaceOrderRequest) {
        mModel.adoptPlaceOrder(request)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object :RxHttpObserver<OrderResponse>(mView){
                override fun onError(msg: String) {
                    mView.showError(msg)
                }

                override fun onSuccess(k: OrderResponse?) {
                    // A null payload reaches neither placeOrderSuccess nor showError, so the view
                    // is told nothing in that case.
                    k?.let { mView.placeOrderSuccess(it) }
                }
            })
    }

    /**
     * This is not part of the contract, and it reports only through block. Success gives true. An
     * error gives false and the message is also shown through showDefaultMsg.
     */
    fun getPayResult(request:PayResultRequest,block:(Boolean)->Unit) {
        mModel.payComplete(request)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object :RxHttpObserver<Any>(mView){
                override fun onSuccess(k: Any?) {
                    // The payload is ignored, so any successful response counts as a completed
                    // payment.
                    block(true)
                }

                override fun onError(msg: String) {
                    block(false)
                   mView.showDefaultMsg(msg)
                }
            })
    }
}
