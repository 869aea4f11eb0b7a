/*
 * Declares the three MVP roles for this screen. The Model turns add, delete and update into
 * observables of BaseRepose, and the Presenter offers the same three actions to the activity. The
 * View gets two callbacks: one shared by add and update, one for delete.
 */
package com.evnevan.superfarm.activity.modity_address

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.UpgradeAddressRequest

import io.reactivex.Observable

class AddressModifyContract {
    interface Model : IModel {
        fun addUserAddress(request: UpgradeAddressRequest): Observable<BaseRepose<Any>>
        fun deleteAddress(addressId: Int): Observable<BaseRepose<Any>>
        fun upgradeAddress(request: AddressResponse): Observable<BaseRepose<Any>>
    }

    interface View : IView {
        fun upgradeAddressResult(result: Boolean)
        fun deleteAddressSuccess()
    }
    interface Presenter:IPresenter{
        fun addAddress(request: UpgradeAddressRequest)
        fun deleteAddress(addressId: Int)
        fun upgradeAddress(request: AddressResponse)
    }
}
