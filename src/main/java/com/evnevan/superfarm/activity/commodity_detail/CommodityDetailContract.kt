/*
 * Declares the commodity detail screen's roles: the presenter asks the model for a commodity's
 * details or a cart addition, the model returns each as an Observable of a wrapped response, and
 * results come back through the view's callbacks.
 */
package com.evnevan.superfarm.activity.commodity_detail

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CartCommodityRequest
import com.evnevan.superfarm.entity.CommodityDetailResponse
import io.reactivex.Observable

class CommodityDetailContract {

    interface View : IView {
        /**
         * Receives only the detail request's failures; cart results go through the inherited
         * showDefaultMsg instead.
         */
        fun requestError(msg: String)
        fun showCommodityDetail(commodityDetail: CommodityDetailResponse)
    }

    interface Model : IModel {
        fun addCart(commodity: CartCommodityRequest): Observable<BaseRepose<Any>>
        fun getCommodityDetail(commodityId: String): Observable<BaseRepose<CommodityDetailResponse>>
    }

    interface Presenter : IPresenter {
        fun requestCommodityDetail(commodityId: String)
        fun addCommodity2Cart(commodity: CartCommodityRequest)
    }
}
