/*
 * Drives the merchant home screen. Each presenter method calls the matching model request, applies
 * simpleTransform with the view as lifecycle owner, and subscribes an RxHttpObserver built from
 * the view. That observer's onSuccess and onError forward to the view. No state is kept between
 * calls, so overlapping follow and unfollow requests each report separately, in whatever order
 * they finish.
 */
package com.evnevan.superfarm.fragment.merchant_home

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.MerchantHomeResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class MerchantHomePresenter(mView: MerchantHomeContract.View) :
    BasePresenter<MerchantHomeContract.Model, MerchantHomeContract.View>(mView),
    MerchantHomeContract.Presenter {
    override fun createModel(): MerchantHomeContract.Model {
        return MerchantHomeModel()
    }

    override fun loadHome(merchantId: Int, latitude: String, longitude: String, userId: String) {
        mModel.loadMerchantHome(merchantId, latitude, longitude, userId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<MerchantHomeResponse>(mView) {
                override fun onSuccess(k: MerchantHomeResponse?) {
                    // A null payload is dropped, so the view then gets neither loadHomeSuccess nor
                    // errorData.
                    k?.let { mView.loadHomeSuccess(it) }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }

    override fun merchantFollow(merchantId: Int, userId: String) {
        mModel.followMerchant(merchantId, userId).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(k: Any?) {
                    // The response body is ignored: any success means the merchant is now
                    // followed.
                    mView.merchantFollowResult(true)
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }

    override fun merchantUnFollow(merchantId: Int, userId: String) {
        mModel.unFollowMerchant(merchantId, userId).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(k: Any?) {
                    // false tells the view the merchant is no longer followed.
                    mView.merchantFollowResult(false)
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }
}
