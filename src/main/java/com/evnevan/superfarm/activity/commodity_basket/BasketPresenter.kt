/*
 * Drives the shopping-cart screen: each method asks the model for an observable, binds it to the
 * view's lifecycle with simpleTransform, and subscribes an RxHttpObserver that sends the result
 * back to BasketContract.View. It handles four requests: loading the cart list, batch deleting,
 * changing one item's count, and pricing the checked items. Every method casts the view to
 * LifecycleOwner, so a view that is not one throws ClassCastException before anything is
 * subscribed. Loading and deleting show their failures with showDefaultMsg, while count changes
 * and pricing report theirs through errorData.
 */
package com.evnevan.superfarm.activity.commodity_basket

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.BatchCommodityDeteleRequest
import com.evnevan.superfarm.entity.CartBatchPriceRequest
import com.evnevan.superfarm.entity.CartBatchPriceResponse
import com.evnevan.superfarm.entity.CartMerchantResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class BasketPresenter(mView: BasketContract.View) :
    BasePresenter<BasketContract.Model, BasketContract.View>(mView), BasketContract.Presenter {

    override fun createModel(): BasketContract.Model = BasketModel()

    override fun requestCartList(userId: String) {
        mModel.getCartList(userId).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<List<CartMerchantResponse>>(mView) {

                override fun onSuccess(k: List<CartMerchantResponse>?) {
                    // A null list body counts as a failure and is reported as errorData(null), so
                    // the view gets no showCommodityList call in that case.
                    k?.let {
                        mView.showCommodityList(it)
                    } ?: mView.errorData(null)
                }

                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }

            })
    }

    override fun deleteCart(cartIds: List<Int>) {
        // All ids go into one request, so one delete call removes the whole selection.
        val request = BatchCommodityDeteleRequest(cartIds)
        mModel.deleteCartCommodity(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(k: Any?) {
                    mView.deleteCommoditySuccess()
                }

                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }

            })
    }

    override fun commodityCountChange(cartId: Int, add: Boolean) {
        mModel.cartCommodityCountChange(cartId, add).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                override fun onSuccess(k: Any?) {
                    // The response body is ignored; the view gets back the same cartId and add
                    // flag that were sent, and it must apply the change from those.
                    mView.commodityCountChangeSuccess(cartId, add)
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }

    override fun getCheckedCommodityPrice(request: CartBatchPriceRequest) {
        mModel.cartCommodityBatchPrice(request)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<CartBatchPriceResponse>(mView) {

                override fun onSuccess(k: CartBatchPriceResponse?) {
                    // A null price body is reported as errorData with an empty message, unlike the
                    // null message used when the cart list body is missing.
                    k?.let {
                        mView.showCheckedCommodityPrice(k)
                    } ?: mView.errorData("")
                }

                override fun onError(msg: String) {
                    mView.errorData(msg)
                }

            })
    }
}
