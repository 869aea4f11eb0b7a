/*
 * Declares the MVP contract for fetching an admin service key, which the model returns wrapped in
 * BaseRepose as an Observable.
 */
package com.evnevan.superfarm.fragment.personal

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose

import io.reactivex.Observable

class PersonalContract {
    interface Model : IModel {
        fun adminServiceKey(): Observable<BaseRepose<String>>
    }

    interface View : IView {
        /**
         * The key may be null, so implementations must handle a missing value.
         */
        fun setAdminServiceKey(key: String?)
    }

    interface Presenter : IPresenter {
        fun getAdminServiceKey()
    }
}
