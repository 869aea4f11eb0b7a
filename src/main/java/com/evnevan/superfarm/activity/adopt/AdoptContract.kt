/*
 * Defines the adopt list screen's three roles: the model returns network Observables for adoptable
 * items and for the subtypes of a type, the presenter starts those requests, and the view receives
 * the lists or an error message.
 */
package com.evnevan.superfarm.activity.adopt

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AdoptItemListRequest
import com.evnevan.superfarm.entity.AdoptSubTypeResponse
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose
import io.reactivex.Observable

class AdoptContract {
    interface Model : IModel{
        fun adoptItemList(request: AdoptItemListRequest): Observable<BaseRepose<List<MerchantAdoptItemRepose>>>

        fun adoptSubTypes(typeId: Int): Observable<BaseRepose<List<AdoptSubTypeResponse>>>
    }

    interface View : IView{
        fun showAdoptItems (items: List<MerchantAdoptItemRepose>)

        fun showSubTypes(subtypes:List<AdoptSubTypeResponse>)

        /**
         * Both requests report failure through this one callback, so the view cannot tell which
         * call failed.
         */
        fun errorData(msg: String)
    }

    interface Presenter : IPresenter {
        fun requestAdoptItems(request: AdoptItemListRequest)

        fun getAdoptSubTypes(typeId:Int)
    }


}
