/*
 * Connects the merchant-mall view to its model. It builds a MerchantMallModel through createModel,
 * then applies simpleTransform to the request, bound to the view's lifecycle. An RxHttpObserver
 * routes the unwrapped list or the error message back to the view.
 */
package com.evnevan.superfarm.fragment.merchant_mall

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class MerchantMallPresenter(mView: MerchantMallContract.View) : BasePresenter<MerchantMallContract.Model, MerchantMallContract.View>(mView),
    MerchantMallContract.Presenter {
    override fun createModel(): MerchantMallContract.Model {
        return MerchantMallModel()
    }

    override fun getMerchantMall(merchantId: Int, sortby: String, keyWord: String) {
        // The view must implement LifecycleOwner or the cast throws.
        mModel.merchantMall(merchantId, sortby, keyWord)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<List<CommodityResponse>>(mView) {
                // A null list on success is dropped, so the view receives no callback at all in
                // that case.
                override fun onSuccess(k: List<CommodityResponse>?) {
                    k?.let { mView.showMerchantCommodities(it) }
                }

                // Failures reach the view only as a message string through errorData.
                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }
}
