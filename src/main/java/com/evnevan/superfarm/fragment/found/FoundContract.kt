/*
 * Groups the MVP interfaces for the discover feed. The View shows errors and sends the user to
 * login. The Presenter takes like and follow actions and reports each outcome through a Boolean
 * callback. The Model makes the matching network calls and returns them as Observables of
 * BaseRepose.
 */
package com.evnevan.superfarm.fragment.found

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.DiscoverResponse

import io.reactivex.Observable

class FoundContract {

    /**
     * None of these take a user id, while the matching Model calls do, so the presenter has to
     * supply it.
     */
    interface Presenter : IPresenter {
        //点赞
        fun onLikeGive(discoverId: Int, block: (Boolean) -> Unit)

        //取消点赞
        fun onLikeCancel(discoverId: Int, block: (Boolean) -> Unit)

        //关注
        fun onFollowAdd(discoverId: Int, merchantId: Int, block: (Boolean) -> Unit)

        //取消关注
        fun onFollowCancel(discoverId: Int, merchantId: Int, block: (Boolean) -> Unit)
    }

    interface Model : IModel {
        /**
         * discoverList has no user id parameter, so the model supplies one itself.
         */
        fun discoverList(): Observable<BaseRepose<List<DiscoverResponse>>>
        //关注
        fun followAdd(discoverId: Int, merchantId: Int, userId: String): Observable<BaseRepose<Any>>
        //取消关注
        fun followCancel(discoverId: Int, merchantId: Int, userId: String): Observable<BaseRepose<Any>>
        //赞
        fun likeGive(discoverId: Int, userId: String): Observable<BaseRepose<Any>>
        //取消赞
        fun likeCancel(discoverId: Int, userId: String): Observable<BaseRepose<Any>>
    }

    interface View : IView {
        fun errorData(msg: String)
        fun goLogin()
    }
}
