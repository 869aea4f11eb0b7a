/*
 * Declares the roles for a merchant's adoption screen, which loads two things separately: a header
 * for the merchant and a list of adoptable items filtered by a sort key and a keyword. Both
 * requests report failure through the same errorData callback.
 */
package com.evnevan.superfarm.fragment.merchant_adopt

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantAdoptHeadResponse
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose

import io.reactivex.Observable

class MerchantAdoptContract {

    interface Model : IModel {
        /**
         * sortby and keyWord are passed through unchanged to the request.
         */
        fun merchantAdoptList(
            merchantId: Int,
            sortby: String,
            keyWord: String
        ): Observable<BaseRepose<List<MerchantAdoptItemRepose>>>

        fun merchantAdoptHead(merchantId: Int): Observable<BaseRepose<MerchantAdoptHeadResponse>>
    }

    interface View : IView {
        fun showAdopts(adopts: List<MerchantAdoptItemRepose>)
        fun errorData(msg: String)
        fun showHead(headResponse: MerchantAdoptHeadResponse)
    }

    interface Presenter : IPresenter {
        fun getMerchantAdopts(merchantId: Int, sortby: String, keyWord: String)
        fun getMerchantHead(merchantId: Int)
    }

}
