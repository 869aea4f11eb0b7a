/*
 * Connects the activity-list request to the view. It takes the Observable from the model, runs it
 * through simpleTransform bound to the view's lifecycle, and forwards the outcome through
 * RxHttpObserver callbacks.
 */
package com.evnevan.superfarm.fragment.merchant_action

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.MerchantActivityResponse
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

class MerchantActionPresenter(mView: MerchantActionContract.View) : BasePresenter<MerchantActionContract.Model,MerchantActionContract.View>(mView)
    ,MerchantActionContract.Presenter{
    /**
     * Supplies the concrete model this presenter reads through mModel.
     */
    override fun createModel(): MerchantActionContract.Model {
        return MerchantActionModel()
    }

    /**
     * The view must also be a LifecycleOwner, or the cast throws ClassCastException. A successful
     * response with a null payload reaches neither showActivities nor errorData, so the view gets
     * no callback at all.
     */
    override fun getMerchatActivities(merchantId: Int) {
        val observable = mModel.merchantActivity(merchantId)
        observable.simpleTransform(mView as LifecycleOwner).subscribe(object :RxHttpObserver<List<MerchantActivityResponse>>(mView){
            override fun onSuccess(k: List<MerchantActivityResponse>?) {
                k?.let{
                    mView.showActivities(it)
                }
            }

            override fun onError(msg: String) {
                mView.errorData(msg)
            }

        })
    }
}
