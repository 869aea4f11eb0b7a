/*
 * Fetches the user's addresses from AddressModel, subscribes through simpleTransform bound to the
 * view's lifecycle, and hands the list to showUserAddress or the message to errorData.
 */
package com.evnevan.superfarm.activity.address

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class AddressPresenter(mView: AddressContract.View) : BasePresenter<AddressContract.Model, AddressContract.View>(mView), AddressContract.Presenter {
    override fun createModel(): AddressContract.Model = AddressModel()

    override fun requestUserAllAddress() {
        val observable = mModel.userAllAddress()
        // The view must also be a LifecycleOwner, or this cast throws.
        observable.simpleTransform(mView as LifecycleOwner).subscribe(object : RxHttpObserver<List<AddressResponse>>(mView, true) {
            override fun onSuccess(t: List<AddressResponse>?) {
                // A null payload is dropped, so the view then gets neither a list nor an error.
                t?.let {
                    mView.showUserAddress(it)
                }
            }

            override fun onError(msg: String) {
                mView.errorData(msg)
            }

        })
    }
}
