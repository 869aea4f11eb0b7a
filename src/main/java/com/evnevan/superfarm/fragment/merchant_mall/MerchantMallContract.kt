/*
 * Defines the MVP contract for listing a merchant's commodities. The presenter takes the merchant
 * id, sort key and keyword, asks the model for an Observable of the wrapped list, and reports back
 * to the view.
 */
package com.evnevan.superfarm.fragment.merchant_mall

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityResponse

import io.reactivex.Observable

class MerchantMallContract {
    interface Model : IModel {
        fun merchantMall(merchantId: Int, sortby: String, keyWord: String)
                : Observable<BaseRepose<List<CommodityResponse>>>
    }


    interface View : IView {
        fun showMerchantCommodities(commodities: List<CommodityResponse>)
        /**
         * Receives a message string when the request fails, instead of the commodity list.
         */
        fun errorData(msg: String)
    }

    interface Presenter : IPresenter {
        fun getMerchantMall(merchantId: Int, sortby: String, keyWord: String)
    }
}
