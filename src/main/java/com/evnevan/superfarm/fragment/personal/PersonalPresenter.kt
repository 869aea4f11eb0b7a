/*
 * Fetches the admin service key for the personal view. The model's Observable goes through
 * simpleTransform, tied to the view as a LifecycleOwner, and the result goes back to the view: the
 * key on success, a message on error.
 */
package com.evnevan.superfarm.fragment.personal

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class PersonalPresenter(mView: PersonalContract.View) :
        BasePresenter<PersonalContract.Model, PersonalContract.View>(mView),
        PersonalContract.Presenter {

    override fun createModel(): PersonalContract.Model = PersonalModel()

    override fun getAdminServiceKey() {
        // The cast needs the view to be a LifecycleOwner, or it throws ClassCastException before
        // subscribing.
        mModel.adminServiceKey().simpleTransform(mView as LifecycleOwner).subscribe(object : RxHttpObserver<String>(mView) {
            override fun onSuccess(k: String?) {
                // k may be null and is passed on unchanged.
                mView.setAdminServiceKey(k)
            }

            override fun onError(msg: String) {
                mView.showDefaultMsg(msg)
            }
        })
    }
}
