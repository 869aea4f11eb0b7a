/*
 * Sets out the model, view and presenter roles for the merchant home screen. The presenter turns
 * loadHome, merchantFollow and merchantUnFollow into model calls that return observables of
 * BaseRepose. It reports each outcome back through the view's three callbacks.
 */
package com.evnevan.superfarm.fragment.merchant_home

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantHomeResponse

import io.reactivex.Observable

class MerchantHomeContract {

    interface Model : IModel {
        fun loadMerchantHome(
            merchantId: Int,
            latitude: String,
            longitude: String,
            userId: String
        ): Observable<BaseRepose<MerchantHomeResponse>>

        fun followMerchant(merchantId: Int, userId: String): Observable<BaseRepose<Any>>

        fun unFollowMerchant(merchantId: Int, userId: String): Observable<BaseRepose<Any>>
    }

    interface View : IView {

        fun loadHomeSuccess(repose: MerchantHomeResponse)
        fun errorData(msg: String)
        /**
         * MerchantHomePresenter passes true after a follow succeeds and false after an unfollow
         * succeeds.
         */
        fun merchantFollowResult(follow: Boolean)

    }

    interface Presenter : IPresenter {
        /**
         * Latitude and longitude stay strings all the way to the model, so no number parsing
         * happens here.
         */
        fun loadHome(merchantId: Int, latitude: String, longitude: String, userId: String)
        fun merchantFollow(merchantId: Int, userId: String)
        fun merchantUnFollow(merchantId: Int, userId: String)
    }
}
