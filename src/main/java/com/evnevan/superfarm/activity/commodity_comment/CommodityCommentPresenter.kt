/*
 * Submits a comment through CommodityCommentModel and binds the call to the view's lifecycle with
 * simpleTransform. On success it calls submitCommentSuccess on the view, and on failure it shows
 * the message with showDefaultMsg.
 */
package com.evnevan.superfarm.activity.commodity_comment

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.CommodityCommentRequest
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class CommodityCommentPresenter(mView: CommodityCommentContract.View) :
    BasePresenter<CommodityCommentContract.Model, CommodityCommentContract.View>(mView),
    CommodityCommentContract.Presenter {

    override fun createModel(): CommodityCommentContract.Model = CommodityCommentModel()

    override fun sumitCommodityComment(request: CommodityCommentRequest) {
        // The view must also be a LifecycleOwner, because this cast throws ClassCastException
        // otherwise.
        mModel.sumitComment(request)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView, true) {
                // The response body is ignored, so any successful reply counts as a submitted
                // comment.
                override fun onSuccess(k: Any?) {
                    mView.submitCommentSuccess()
                }

                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }

            })
    }

}
