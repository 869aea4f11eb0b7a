/*
 * Runs the followed-merchant request by subscribing to the model's Observable. It forwards the
 * list to showFollowMerchant or the failure text to errorData.
 */
package com.evnevan.superfarm.activity.favorite_history

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.MerchantResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class FavoriteHistoryPresenter(mView: FavoriteHistoryContract.View) : BasePresenter<FavoriteHistoryContract.Model, FavoriteHistoryContract.View>(mView), FavoriteHistoryContract.Presenter {
    override fun createModel(): FavoriteHistoryContract.Model = FavoriteHistoryModel()


    override fun getFollowMerchant(userId: String) {
        // The view must be a LifecycleOwner, because it is cast to one for simpleTransform; any
        // other view throws a ClassCastException.
        mModel.myFollowMerchant(userId).simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<MutableList<MerchantResponse>>(mView) {
                    override fun onSuccess(k: MutableList<MerchantResponse>?) {
                        // A null list makes no view call, so the page keeps its current status.
                        k?.let { mView.showFollowMerchant(k) }
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg)
                    }
                })
    }
}
