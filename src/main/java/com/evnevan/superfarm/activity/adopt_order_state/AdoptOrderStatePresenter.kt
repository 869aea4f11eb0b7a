/*
 * Fetches one status's adopt orders and maps the outcome onto the view. A non-empty list goes to
 * showOrderAdoptions, and a null or empty list goes to showEmpty. A failure shows a message and
 * then the error state. simpleTransform binds the stream to the view's lifecycle, so the view must
 * also be a LifecycleOwner.
 */
package com.evnevan.superfarm.activity.adopt_order_state

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AdoptOrderStatePresenter(mView: AdoptOrderStateContract.View) :
    BasePresenter<AdoptOrderStateContract.Model, AdoptOrderStateContract.View>(mView),
    AdoptOrderStateContract.Presenter {
    override fun createModel(): AdoptOrderStateContract.Model = AdoptOrderStateModel()

    override fun getOderAdoptStatus(status: String, userId: String) {
        mModel.myOrderAdoptStatus(status, userId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<List<AdoptOrderStatusResponse>>(mView, true) {
                // Example: null gives showEmpty, an empty list gives showEmpty, and a list of two
                // orders passes both to showOrderAdoptions. Exactly one view method runs for each
                // response.
                override fun onSuccess(k: List<AdoptOrderStatusResponse>?) {
                    if (k == null) {
                        mView.showEmpty()
                    }
                    if (k != null) {
                        if (k.isEmpty()) {
                            mView.showEmpty()
                        } else {
                            mView.showOrderAdoptions(k)
                        }
                    }
                }

                override fun onError(msg: String) {
                    // The message is shown first, and then the page switches to the error layout.
                    mView.showDefaultMsg(msg)
                    mView.showError()
                }
            })

    }

}
