/*
 * Runs the order detail, cancel and confirm-receipt requests through the model and routes each
 * outcome to the view. Every request applies simpleTransform with the view cast to LifecycleOwner,
 * so the view passed in must implement LifecycleOwner or the cast throws ClassCastException.
 * Cancel and confirm report success without reading the payload, and every failure reaches the
 * view only as a message string through errorData.
 */
package com.evnevan.superfarm.activity.commodity_order_detail

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.CommodityOrderDetailResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class CommodityOrderDetailPresenter(mView: CommodityOrderDetailContract.View) :
    BasePresenter<CommodityOrderDetailContract.Model, CommodityOrderDetailContract.View>(mView),
    CommodityOrderDetailContract.Presenter {

    override fun createModel(): CommodityOrderDetailContract.Model {
        return CommodityOrderDetailModel()
    }

    override fun getCommodityDetail(orderNo: String) {
        mModel.commodityDetail(orderNo).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<CommodityOrderDetailResponse>(mView) {
                override fun onSuccess(k: CommodityOrderDetailResponse?) {
                    // A success with null data calls neither showCommodityDetail nor errorData, so
                    // the screen stays as it was.
                    k?.let {
                        mView.showCommodityDetail(it)
                    }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })

    }

    override fun cancelCommodityOrder(orderNo: String) {
        mModel.cancelOrder(orderNo).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any?>(mView, true) {
                override fun onSuccess(k: Any?) {
                    // Any success response counts as cancelled, whatever k holds.
                    mView.cancelOrderSuccess()
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }

    override fun commodityOrderConfirmReceipt(orderNo: String) {
        mModel.confirmReceipt(orderNo).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any?>(mView, true) {
                override fun onSuccess(k: Any?) {
                    // As with cancel, k is ignored and any success counts as confirmed.
                    mView.confirmReceiptSuccess()
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }
}
