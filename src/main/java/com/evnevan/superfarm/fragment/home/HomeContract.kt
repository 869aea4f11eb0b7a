/*
 * Declares the home screen's MVP contract. The Model returns server observables wrapped in
 * BaseRepose for merchants, banners and message counts, and the Presenter turns requests into
 * those calls. The View receives lists, a count, or an error message flagged by whether it came
 * from the merchant request.
 */
package com.evnevan.superfarm.fragment.home

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.HomeMerchantRequest
import com.evnevan.superfarm.entity.ImageRepose
import com.evnevan.superfarm.entity.MerchantResponse
import com.evnevan.superfarm.entity.MsgCountRepose
import io.reactivex.Observable
import okhttp3.RequestBody

class HomeContract {

    interface View : IView {

        fun showBanner(images: List<ImageRepose>)
       // data是否是商户，根据是否是商户展示相应信息
        fun errorData(msg: String, bMerchant: Boolean)

        fun showMerchant(merchants: List<MerchantResponse>)

        fun showMsgCount(count: Int)
    }

    interface Model : IModel {
        fun getMerchant(requestBody: RequestBody): Observable<BaseRepose<List<MerchantResponse>>>

        fun getBanner(adCode: String, userId: String):
                Observable<BaseRepose<List<ImageRepose>>>
        fun getHomeMsgCount(userId: String): Observable<BaseRepose<MsgCountRepose>>
    }

    interface Presenter : IPresenter {

        /**
         * Takes the request object, not a body; HomePresenter serialises it to JSON before handing
         * it to getMerchant.
         */
        fun requestMerchantList(request: HomeMerchantRequest)

        fun getHomeBanner(adCode: String, userId: String)
    }
}
