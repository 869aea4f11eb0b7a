/*
 * Declares the MVP roles for the comment list: the Presenter fetches by commodity id, the Model
 * returns the comments as an RxJava Observable of BaseRepose, and the View receives either the
 * list or an error message.
 */
package com.evnevan.superfarm.activity.comment

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommentResponse
import io.reactivex.Observable

class CommentContract {
    interface View : IView {
        fun showComments(comments: MutableList<CommentResponse>)
        fun errorData(msg: String)
    }

    interface Presenter : IPresenter {
        fun requestCommodityComments(commodityId: Int)
    }

    interface Model : IModel {
        fun getCommodityComments(commodityId: Int): Observable<BaseRepose<MutableList<CommentResponse>>>
    }
}
