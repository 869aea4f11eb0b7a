/*
 * Binds the cart screen's MVP pieces. The view asks the Presenter to load, delete, change counts
 * and price the checked items, and it receives each outcome through one View method. The Model
 * returns each server call as an RxJava Observable of BaseRepose and leaves subscribing and
 * unwrapping to its caller.
 */
package com.evnevan.superfarm.activity.commodity_basket

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.BatchCommodityDeteleRequest
import com.evnevan.superfarm.entity.CartBatchPriceRequest
import com.evnevan.superfarm.entity.CartBatchPriceResponse
import com.evnevan.superfarm.entity.CartMerchantResponse
import io.reactivex.Observable

class BasketContract {
    interface View : IView {
        fun showCommodityList(commodities: List<CartMerchantResponse>)
        fun errorData(msg: String?)
        fun deleteCommoditySuccess()
        fun commodityCountChangeSuccess(cartId: Int, isAdd: Boolean)
        fun showCheckedCommodityPrice(response: CartBatchPriceResponse)
    }

    interface Presenter : IPresenter {
        fun requestCartList(userId: String)
        fun deleteCart(cartIds: List<Int>)
        /**
         * add selects an increment or a decrement; commodityCountChangeSuccess takes the same
         * cartId and flag pair.
         */
        fun commodityCountChange(cartId: Int, add: Boolean)
        fun getCheckedCommodityPrice(request: CartBatchPriceRequest)
    }

    interface Model : IModel {
        fun getCartList(userId: String): Observable<BaseRepose<List<CartMerchantResponse>>>
        fun deleteCartCommodity(request: BatchCommodityDeteleRequest): Observable<BaseRepose<Any>>
        fun cartCommodityCountChange(cartId: Int, addCount: Boolean): Observable<BaseRepose<Any>>
        fun cartCommodityBatchPrice(request: CartBatchPriceRequest): Observable<BaseRepose<CartBatchPriceResponse>>

    }
}
