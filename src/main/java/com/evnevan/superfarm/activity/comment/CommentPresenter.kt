/*
 * Subscribes to the model's comment request and forwards the result to the view, passing the list
 * to showComments and failures to errorData.
 */
package com.evnevan.superfarm.activity.comment

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.CommentResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class CommentPresenter(mView: CommentContract.View) :
    BasePresenter<CommentContract.Model, CommentContract.View>(mView),
    CommentContract.Presenter {
    override fun createModel() = CommentModel()

    override fun requestCommodityComments(commodityId: Int) {
        // The view is cast to LifecycleOwner for simpleTransform, so it must be an activity or
        // fragment that implements that interface.
        mModel.getCommodityComments(commodityId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object :
                RxHttpObserver<MutableList<CommentResponse>>(mView) {
                override fun onSuccess(t: MutableList<CommentResponse>?) {
                    // A null payload leads to no call on the view, so the loading state set by
                    // CommentActivity stays visible. An empty list still reaches the view, which
                    // then shows its empty page.
                    if (t != null) {
                        mView.showComments(t)
                    }
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }

}
