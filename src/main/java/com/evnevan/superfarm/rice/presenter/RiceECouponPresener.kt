/*
 * Fetches address data for the coupon view through RiceAddressManager while a loading dialog is
 * shown. It then hands the result to the view or the error to ApiErrorException, closes the
 * dialog, and passes the disposable to the base presenter's addSubscription.
 */
package com.evnevan.superfarm.rice.presenter

import android.content.Context

import com.evnevan.superfarm.rice.base.BasePresenter
import com.evnevan.superfarm.rice.contact.RiceECouponContract
import com.evnevan.superfarm.rice.exception.ApiErrorException
import com.evnevan.superfarm.rice.manage.RiceAddressManager
import com.evnevan.superfarm.rice.rx.RxUtils
import com.evnevan.superfarm.rice.util.DialogUtils
import io.reactivex.disposables.Disposable

class RiceECouponPresener: BasePresenter<RiceECouponContract.View>(),RiceECouponContract.Presenter {

    private val riceMange: RiceAddressManager by lazy { RiceAddressManager() }
    /**
     * 获取地址信息
     */
    override fun getAddressData(dataString: String) {
        // The view must be a Context, or the cast throws before the request is made.
        val progressDialog = DialogUtils.showLoadingDialog(mRootView as Context)//显示加载框
        val disposable:Disposable=riceMange.getAddressData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({result->
                    mRootView?.let {
                        it.getAddressSuccess(result)
                        // Dismissed after the view receives the data, and only when mRootView is
                        // non-null.
                        progressDialog.dismiss()
                    }
                },{error->
                    mRootView?.let {
                        ApiErrorException.handleException(error)
                        progressDialog.dismiss()
                    }
                })
        addSubscription(disposable)
    }

}
