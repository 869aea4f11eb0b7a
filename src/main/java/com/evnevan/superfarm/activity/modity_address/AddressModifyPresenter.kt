/*
 * Connects the activity to AddressModifyModel. Each action applies simpleTransform with the view
 * as lifecycle owner, subscribes with an RxHttpObserver, and routes its callbacks back to the
 * view. Add and update report through upgradeAddressResult. Delete reports success through
 * deleteAddressSuccess and failure only as a message.
 */
package com.evnevan.superfarm.activity.modity_address

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.UpgradeAddressRequest
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AddressModifyPresenter(mView: AddressModifyContract.View) : BasePresenter<AddressModifyContract.Model, AddressModifyContract.View>(mView), AddressModifyContract.Presenter {

    override fun createModel(): AddressModifyContract.Model {
        return AddressModifyModel()
    }

    override fun addAddress(request: UpgradeAddressRequest) {
        // The LifecycleOwner cast needs the view to be a lifecycle owner; the activity passes
        // itself in createPresenter.
        mModel.addUserAddress(request).simpleTransform(mView as LifecycleOwner).subscribe(object :RxHttpObserver<Any>(mView){
            override fun onSuccess(k: Any?) {
                mView.upgradeAddressResult(true)
            }

            // The view gets false first, so the screen stays open, and then the error text through
            // showDefaultMsg.
            override fun onError(msg: String) {
                mView.upgradeAddressResult(false)
                mView.showDefaultMsg(msg)
            }
        })
    }

    override fun deleteAddress(addressId: Int) {
        mModel.deleteAddress(addressId).simpleTransform(mView as LifecycleOwner).subscribe(object :RxHttpObserver<Any>(mView){
            override fun onSuccess(k: Any?) {
                mView.deleteAddressSuccess()
            }

            // A failed delete leaves the screen open and only shows the message.
            override fun onError(msg: String) {
                mView.showDefaultMsg(msg)
            }
        })
    }

    override fun upgradeAddress(request: AddressResponse) {
        // Same success and failure handling as addAddress, so the activity handles both through
        // one callback.
        mModel.upgradeAddress(request).simpleTransform(mView as LifecycleOwner).subscribe(object :RxHttpObserver<Any>(mView){
            override fun onSuccess(k: Any?) {
                mView.upgradeAddressResult(true)
            }

            override fun onError(msg: String) {
                mView.upgradeAddressResult(false)
                mView.showDefaultMsg(msg)
            }
        })

    }

}
