/*
 * Drives the home screen by turning view requests into model calls and delivering the results back
 * to the view. Each request is transformed with the view as LifecycleOwner and observed by an
 * RxHttpObserver. A non-null result goes to showMerchant, showBanner or showMsgCount, and an error
 * goes to errorData, flagged true only for the merchant list. No state is kept between calls.
 */
package com.evnevan.superfarm.fragment.home

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.HomeMerchantRequest
import com.evnevan.superfarm.entity.ImageRepose
import com.evnevan.superfarm.entity.MerchantResponse
import com.evnevan.superfarm.entity.MsgCountRepose
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

class HomePresenter(mView: HomeContract.View) :
        BasePresenter<HomeContract.Model, HomeContract.View>(mView), HomeContract.Presenter {
    override fun createModel(): HomeContract.Model = HomeModel()

    override fun requestMerchantList(request: HomeMerchantRequest) {
        // A new Gson serialises the request on each call, and the JSON is sent as the request body
        // with an explicit UTF-8 content type.
        val json = Gson().toJson(request)
        val requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                json
        )
        mModel.getMerchant(requestBody)
                .simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<List<MerchantResponse>>(mView) {
                    override fun onSuccess(t: List<MerchantResponse>?) {
                        t?.let {
                            mView.showMerchant(it)
                        }
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg, true)
                    }
                })
    }

    override fun getHomeBanner(adCode: String, userId: String) {
        var tempAdCode = adCode
        // Any code beginning with "1100" is collapsed to "1101" before the request, so for example
        // "110105" is sent as "1101"; other codes pass through unchanged.
        if (adCode.startsWith("1100")) {
            tempAdCode = "1101"
        }
        mModel.getBanner(tempAdCode, userId)
                .simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<List<ImageRepose>>(mView) {
                    override fun onSuccess(t: List<ImageRepose>?) {
                        t?.let {
                            mView.showBanner(it)
                        }
                    }

                    override fun onError(msg: String) {
                        mView.errorData(msg, false)
                    }
                })
    }

    // 请求未读消息的数量
    private fun getHomeMsgCount(userId: String) {
        mModel.getHomeMsgCount(userId)
                .simpleTransform(mView as LifecycleOwner)
                .subscribe(object : RxHttpObserver<MsgCountRepose>(mView) {
                    override fun onSuccess(t: MsgCountRepose?) {
                        t?.let {
                            mView.showMsgCount(it.count)
                        }
                    }

                    override fun onError(msg: String) {
                        // Passes false, as the banner request does, so the view treats a failed
                        // count like a non-merchant error.
                        mView.errorData(msg, false)
                    }
                })
    }

}
