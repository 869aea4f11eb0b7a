/*
 * Declares the mall home screen's three roles: the presenter's getMallHome asks the model for an
 * Observable of the category response, then hands the view either the data or an error message.
 */
package com.evnevan.superfarm.fragment.mall

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MallCategoryResponse

import io.reactivex.Observable

object MallContract {

    interface View : IView {
        fun initMallHome(response: MallCategoryResponse)
        fun errorData(msg: String)
    }

    interface Presenter : IPresenter {
        fun getMallHome(userId: String)
    }

    interface Model : IModel {
        fun mallHome(userId: String): Observable<BaseRepose<MallCategoryResponse>>
    }

}
