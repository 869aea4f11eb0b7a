/*
 * Connects the commodity list view to CommodityListModel. Each action calls the model and applies
 * simpleTransform bound to the view's lifecycle. It then subscribes with an RxHttpObserver that
 * routes the outcome back to the view. List loads report failures through requestError, while cart
 * adds report both outcomes as messages.
 */
package com.evnevan.superfarm.activity.commodity

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.CommodityListRequest
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class CommodityListPresenter(mView: CommodityListContract.View) :
    BasePresenter<CommodityListContract.Model, CommodityListContract.View>(mView),
    CommodityListContract.Presenter {

    override fun createModel(): CommodityListContract.Model {
        return CommodityListModel()
    }

    override fun requestCommodityList(request: CommodityListRequest) {
        // The view must also be a LifecycleOwner, or this cast throws before any request is made.
        mModel.getCommodityList(request).simpleTransform(mView as LifecycleOwner)
            .subscribe(object : RxHttpObserver<List<CommodityResponse>>(mView) {
                override fun onSuccess(t: List<CommodityResponse>?) {
                    // A null list is ignored, so the view gets no callback at all in that case.
                    t?.let { mView.loadCommodityList(it) }
                }

                override fun onError(msg: String) {
                    mView.requestError()
                }

            })
    }

    override fun addCommodity2Cart(commodity: CommodityResponse, userId: String) {
        mModel.addCart(commodity,userId).simpleTransform(mView as LifecycleOwner)
            .subscribe(object :RxHttpObserver<Any>(mView){
                override fun onSuccess(t: Any?) {
                    mView.showDefaultMsg("添加成功")
                }

                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }
            })
    }
}
