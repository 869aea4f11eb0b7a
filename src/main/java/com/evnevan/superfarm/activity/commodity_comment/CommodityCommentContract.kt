/*
 * Declares the interfaces of the comment screen: the view is told when a submission succeeded, the
 * presenter accepts a CommodityCommentRequest, and the model returns the server reply as an
 * Observable of BaseRepose.
 */
package com.evnevan.superfarm.activity.commodity_comment

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityCommentRequest

import io.reactivex.Observable

class CommodityCommentContract {

    interface View : IView {
        fun submitCommentSuccess()
    }

    interface Presenter : IPresenter {

        fun sumitCommodityComment(request: CommodityCommentRequest)
    }

    interface Model : IModel {
        fun sumitComment(request: CommodityCommentRequest): Observable<BaseRepose<Any>>
    }
}
