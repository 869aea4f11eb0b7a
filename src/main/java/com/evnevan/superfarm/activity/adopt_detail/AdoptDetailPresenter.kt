/*
 * Loads one item's detail for the detail screen: requestAdoptDetail gets the model's Observable,
 * applies simpleTransform with the view as LifecycleOwner, and passes a non-null result to
 * showAdoptDetail or a failure message to errorData.
 */
package com.evnevan.superfarm.activity.adopt_detail

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AdoptDetailResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AdoptDetailPresenter(mView:AdoptDetailContract.View): BasePresenter<AdoptDetailContract.Model,AdoptDetailContract.View>(mView),AdoptDetailContract.Presenter {
    override fun createModel(): AdoptDetailContract.Model {
        return AdoptDetailModel()
    }

    override fun requestAdoptDetail(itemId: String, latitude: String, longitude: String) {
        val observable = mModel.adoptDetail(itemId, latitude, longitude)
        // As in the adopt list presenter, the view must also implement LifecycleOwner, or this
        // cast throws ClassCastException.
        observable.simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<AdoptDetailResponse>(mView) {
                    override fun onSuccess(k: AdoptDetailResponse?) {
                        k?.let {
                            mView.showAdoptDetail(it)
                        }
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg)
                    }

                })
    }
}
