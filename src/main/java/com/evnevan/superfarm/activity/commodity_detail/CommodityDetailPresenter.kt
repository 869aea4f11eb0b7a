/*
 * Drives the commodity detail screen: each call asks the model from createModel for an Observable,
 * binds it to the view's lifecycle with simpleTransform, and subscribes an RxHttpObserver that
 * turns the result into view callbacks. Detail loads ask the observer to show loading; cart
 * additions do not.
 */
package com.evnevan.superfarm.activity.commodity_detail

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.CartCommodityRequest
import com.evnevan.superfarm.entity.CommodityDetailResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class CommodityDetailPresenter(mView: CommodityDetailContract.View) : BasePresenter<CommodityDetailContract.Model, CommodityDetailContract.View>(mView),
    CommodityDetailContract.Presenter {

    override fun createModel(): CommodityDetailContract.Model = CommodityDetailModel()

    override fun requestCommodityDetail(commodityId: String) {
        // mView must also implement LifecycleOwner, otherwise the cast throws ClassCastException
        // and the request is never subscribed; the same holds for addCommodity2Cart.
        mModel.getCommodityDetail(commodityId)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<CommodityDetailResponse>(mView, showLoading = true) {
                // A success with a null payload is dropped, so the view gets neither a detail nor
                // an error.
                override fun onSuccess(k: CommodityDetailResponse?) {
                    k?.let { mView.showCommodityDetail(it) }
                }

                override fun onError(msg: String) {
                    mView.requestError(msg = msg)
                }

            })
    }

    override fun addCommodity2Cart(commodity: CartCommodityRequest) {
        mModel.addCart(commodity)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<Any>(mView) {
                // The payload is ignored and every success shows the same fixed message; failures
                // also use showDefaultMsg rather than requestError.
                override fun onSuccess(k: Any?) {
                    mView.showDefaultMsg(msg = "已成功加入购物车")
                }

                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }

            })
    }
}
