/*
 * Declares the address screen's MVP contract: the model supplies the user's addresses as an
 * Observable, the presenter requests them, and the view gets the list or an error message.
 */
package com.evnevan.superfarm.activity.address

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class AddressContract {
    interface Model : IModel {
        fun userAllAddress(): Observable<BaseRepose<List<AddressResponse>>>
    }

    interface View : IView {
        fun showUserAddress(addressList: List<AddressResponse>)
        fun errorData(msg: String)
    }

    interface Presenter : IPresenter {
        fun requestUserAllAddress()
    }

}
