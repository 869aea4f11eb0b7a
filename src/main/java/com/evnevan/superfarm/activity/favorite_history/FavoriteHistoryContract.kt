/*
 * Binds the three roles of the favorites page. The presenter takes a user id and requests followed
 * merchants, the model returns that request as an Observable of a wrapped merchant list, and the
 * view receives either the list or an error message.
 */
package com.evnevan.superfarm.activity.favorite_history

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantResponse
import io.reactivex.Observable

/**
 * 描述：关注和历史View和Pre
 */
class FavoriteHistoryContract {

    interface Presenter : IPresenter {
        /**
         * 商家关注
         */
        fun getFollowMerchant(userId: String)
    }

    interface Model : IModel {
        fun myFollowMerchant(userId: String): Observable<BaseRepose<MutableList<MerchantResponse>>>
    }

    interface View : IView {
        // 商家关注
        fun showFollowMerchant(response: List<MerchantResponse>)

        fun errorData(msg: String)
    }

}
