/*
 * Drives the adoption state screen. Each method sends one model request through simpleTransform,
 * bound to the view's lifecycle, and subscribes with an RxHttpObserver. The detail fetch reports
 * through callbacks supplied by the caller. Receipt and pickup confirmations report through the
 * view, and their errors are shown with showDefaultMsg. The view must also be a LifecycleOwner,
 * because every method casts it.
 */
package com.evnevan.superfarm.activity.adopt_state

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AdoptStatePresenter(mView: AdoptStateContract.View) :
    BasePresenter<AdoptStateContract.Model, AdoptStateContract.View>(mView),
    AdoptStateContract.Presenter {

    /**
     * BasePresenter uses this to obtain mModel.
     */
    override fun createModel(): AdoptStateContract.Model {
        return AdoptStateModel()
    }


    //获取认养详情
    fun getAdoptionState(
        orderNo: String, onResult: (AdoptOrderStatusResponse) -> Unit, onFailure: (error: String) -> Unit
    ) {
        // The cast throws ClassCastException if the view is not a LifecycleOwner.
        mModel.adoptionDetail(orderNo).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<AdoptOrderStatusResponse>(mView) {
                override fun onSuccess(k: AdoptOrderStatusResponse?) {
                    // A null payload calls neither onResult nor onFailure, so the caller gets no
                    // callback.
                    k?.let { onResult(it) }
                }
                override fun onError(msg: String) {
                    // The error message string goes to the caller, not to the view.
                    onFailure(msg)
                }
            })
    }


    //确认收货
    fun confirmReceipt(orderNo: String) {
        mModel.adoptOrderReceiptConfirm(orderNo).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView, true) {
                override fun onSuccess(k: Any?) {
                    mView.confirmReceiptSuccess()
                }
                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }
            })
    }

    //确认提货
    fun confirmPickup(orderNo: String) {
        mModel.adoptOrderPickUpConfirm(orderNo).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView, true) {
                override fun onSuccess(k: Any?) {
                    // This calls the same view method as a receipt confirmation, so the view
                    // cannot tell from this call which action finished.
                    mView.confirmReceiptSuccess()
                }
                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }
            })
    }
}
