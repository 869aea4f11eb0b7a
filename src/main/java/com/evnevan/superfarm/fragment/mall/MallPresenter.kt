/*
 * Drives the mall home screen: createModel supplies a MallModel, and getMallHome subscribes to its
 * request tied to the view's lifecycle, sending the result or the error text back to the view.
 */
package com.evnevan.superfarm.fragment.mall

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.MallCategoryResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class MallPresenter(mView: MallContract.View) : BasePresenter<MallContract.Model, MallContract.View>(mView), MallContract.Presenter {

    override fun createModel(): MallContract.Model {
        return MallModel()
    }

    override fun getMallHome(userId: String) {
        // The view must also be a LifecycleOwner, or this cast throws ClassCastException.
        mModel.mallHome(userId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<MallCategoryResponse>(mView) {
                override fun onSuccess(k: MallCategoryResponse?) {
                    // A null payload is dropped, so the view then gets neither initMallHome nor
                    // errorData.
                    k?.let {
                        mView.initMallHome(it)
                    }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }
            })
    }


}
