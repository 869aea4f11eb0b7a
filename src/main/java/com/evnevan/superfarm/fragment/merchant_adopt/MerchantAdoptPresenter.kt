/*
 * Drives the adoption screen. Each public method asks the model for one Observable, passes it
 * through simpleTransform bound to the view's lifecycle, and routes the result to the matching
 * view callback. The two loads are independent, so they may run in either order or together, and
 * either one's error goes to errorData.
 */
package com.evnevan.superfarm.fragment.merchant_adopt

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.MerchantAdoptHeadResponse
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class MerchantAdoptPresenter(mView: MerchantAdoptContract.View) :
    BasePresenter<MerchantAdoptContract.Model, MerchantAdoptContract.View>(mView),
    MerchantAdoptContract.Presenter {
    override fun createModel(): MerchantAdoptContract.Model {
        return MerchantAdoptModel()
    }

    /**
     * The view must be a LifecycleOwner, or the cast throws ClassCastException. A null list from a
     * successful response is dropped, so the view gets neither showAdopts nor errorData.
     */
    override fun getMerchantAdopts(merchantId: Int, sortby: String, keyWord: String) {
        val observable = mModel.merchantAdoptList(merchantId, sortby, keyWord)
        observable.simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<List<MerchantAdoptItemRepose>>(mView) {
                override fun onSuccess(k: List<MerchantAdoptItemRepose>?) {
                    k?.let {
                        mView.showAdopts(it)
                    }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }

    /**
     * Works the same way as getMerchantAdopts, and a null header is ignored. An error here calls
     * the same errorData as a failed list load, so the view cannot tell from the callback alone
     * which request failed.
     */
    override fun getMerchantHead(merchantId: Int) {
        val observable = mModel.merchantAdoptHead(merchantId)
        observable.simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<MerchantAdoptHeadResponse>(mView) {
                override fun onSuccess(k: MerchantAdoptHeadResponse?) {
                    k?.let {
                        mView.showHead(it)
                    }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }
}
