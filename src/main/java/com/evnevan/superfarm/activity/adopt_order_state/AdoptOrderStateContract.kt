/*
 * Declares the contract for the adopt-order status screen. The view shows a list, an empty state
 * or an error state. The presenter fetches by status and user id. The model returns the server's
 * BaseRepose-wrapped Observable of AdoptOrderStatusResponse items.
 */
package com.evnevan.superfarm.activity.adopt_order_state

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AdoptOrderStatusResponse
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class AdoptOrderStateContract {
    interface View : IView {
        fun showOrderAdoptions(adoptions:List<AdoptOrderStatusResponse>)
        fun showEmpty()
        fun showError()
    }

    interface Presenter : IPresenter {
        fun getOderAdoptStatus(status: String, userId: String)
    }

    interface Model : IModel {
        fun myOrderAdoptStatus(
            status: String,
            userId: String
        ): Observable<BaseRepose<List<AdoptOrderStatusResponse>>>
    }
}
