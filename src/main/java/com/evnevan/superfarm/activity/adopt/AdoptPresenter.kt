/*
 * Runs the adopt screen's two requests. Each method asks the model for an Observable, applies
 * simpleTransform bound to the view as a LifecycleOwner, and subscribes an RxHttpObserver whose
 * callbacks pass results to the view. A successful but null payload is dropped with no view call,
 * and failures from either request reach the same errorData callback.
 */
package com.evnevan.superfarm.activity.adopt

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AdoptItemListRequest
import com.evnevan.superfarm.entity.AdoptSubTypeResponse
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AdoptPresenter(mView:AdoptContract.View) :BasePresenter<AdoptContract.Model,AdoptContract.View>(mView),AdoptContract.Presenter {
    override fun createModel(): AdoptContract.Model {
        return AdoptModel()
    }

    override fun requestAdoptItems(request: AdoptItemListRequest) {
        val observable = mModel.adoptItemList(request)
        // The cast requires the view to also be a LifecycleOwner, such as an Activity or Fragment;
        // any other View implementation throws ClassCastException here.
        observable.simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<List<MerchantAdoptItemRepose>>(mView) {
                    // A null payload produces no view call, so the view keeps whatever list it
                    // showed before.
                    override fun onSuccess(k: List<MerchantAdoptItemRepose>?) {
                        k?.let {
                            mView.showAdoptItems(it)
                        }
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg)
                    }

                })
    }

    override fun getAdoptSubTypes(typeId: Int) {
        val observable = mModel.adoptSubTypes(typeId)
        observable.simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<List<AdoptSubTypeResponse>>(mView) {
                    override fun onSuccess(k: List<AdoptSubTypeResponse>?) {
                        k?.let {
                            mView.showSubTypes(it)
                        }
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg)
                    }

                })
    }
}
