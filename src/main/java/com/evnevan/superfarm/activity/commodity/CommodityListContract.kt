/*
 * Declares the MVP contract for the commodity list screen. The presenter takes a list request or a
 * cart-add action from the view. The model turns each one into an Observable of a wrapped server
 * response.
 */
package com.evnevan.superfarm.activity.commodity

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommodityListRequest
import com.evnevan.superfarm.entity.CommodityResponse

import io.reactivex.Observable

class CommodityListContract {

    /**
     * mvp View
     */
    interface View : IView {
        fun loadCommodityList(response: List<CommodityResponse>)
        /**
         * Called when loading the list fails. No error message is passed to the view.
         */
        fun requestError()
    }

    /**
     * mvp Model
     */
    interface Model : IModel {
        fun getCommodityList(request: CommodityListRequest): Observable<BaseRepose<List<CommodityResponse>>>
        fun addCart(
            commodity: CommodityResponse,
            userId: String
        ): Observable<BaseRepose<Any>>
    }

    /**
     * mvp Presenter
     */
    interface Presenter : IPresenter {
        fun requestCommodityList(request: CommodityListRequest)
        fun addCommodity2Cart(commodity: CommodityResponse, userId: String)
    }
}
