/*
 * Declares the detail screen's model, view and presenter roles: the presenter passes an item id
 * plus coordinates to the model, whose Observable yields one AdoptDetailResponse for the view, or
 * an error message.
 */
package com.evnevan.superfarm.activity.adopt_detail

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AdoptDetailResponse
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class AdoptDetailContract {
    interface Model : IModel{
        fun adoptDetail(
                itemId: String,
                latitude: String,
                longitude: String): Observable<BaseRepose<AdoptDetailResponse>>
    }

    interface View : IView{
        fun showAdoptDetail(detail: AdoptDetailResponse)

        fun errorData(msg:String)
    }

    interface  Presenter : IPresenter{
        fun requestAdoptDetail(itemId: String,
                               latitude: String,
                               longitude: String)
    }
}
