/*
 * Loads and submits an order's delivery method for the receipt-way screen. Each call asks the
 * model for an Rx stream, passes it through simpleTransform with the view as lifecycle owner, and
 * subscribes an RxHttpObserver. That observer forwards results to the view's showDeliveryInfo or
 * submitDeliverySuccess, and failures to errorData.
 */
package com.evnevan.superfarm.activity.receipt_way

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AdoptDeliveryRequest
import com.evnevan.superfarm.entity.AdoptDeliveryResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class ReceiptWayPresenter(mView: ReceiptWayContract.View) : BasePresenter<ReceiptWayContract.Model, ReceiptWayContract.View>(mView), ReceiptWayContract.Presenter {
    override fun createModel(): ReceiptWayContract.Model = ReceiptWayModel()

    /** 获取配送方式信息 */
    override fun getDeliveryInfo(orderNo: String) {
        // The view must also be a LifecycleOwner, or this cast throws ClassCastException. A null
        // response body is dropped without telling the view.
        mModel.adoptOrderDeliverySelect(orderNo).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<AdoptDeliveryResponse>(mView) {
                override fun onSuccess(k: AdoptDeliveryResponse?) {
                    k?.let {
                        mView.showDeliveryInfo(k)
                    }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }

    /** 提交配送方式 */
    override fun submitOrderDeliveryType(request: AdoptDeliveryRequest) {
        // The response body is ignored, so any successful reply, including a null one, triggers
        // submitDeliverySuccess.
        mModel.adoptOrderDeliverySubmit(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView, true) {
                override fun onSuccess(k: Any?) {
                    mView.submitDeliverySuccess()
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }
}
