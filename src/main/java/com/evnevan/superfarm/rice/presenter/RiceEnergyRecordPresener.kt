/*
 * Requests the energy detail list through RiceEnergyRecordManager and keeps a loading dialog open
 * until the result or the error arrives. It then forwards the list to getEnergyListSuccess or the
 * error to ApiErrorException.
 */
package com.evnevan.superfarm.rice.presenter

import android.content.Context

import com.evnevan.superfarm.rice.base.BasePresenter
import com.evnevan.superfarm.rice.contact.RiceEnergyRecordContract
import com.evnevan.superfarm.rice.exception.ApiErrorException
import com.evnevan.superfarm.rice.manage.RiceEnergyRecordManager
import com.evnevan.superfarm.rice.rx.RxUtils
import com.evnevan.superfarm.rice.util.DialogUtils
import io.reactivex.disposables.Disposable

class RiceEnergyRecordPresener: BasePresenter<RiceEnergyRecordContract.View>(),RiceEnergyRecordContract.Presenter {

    private val riceMange: RiceEnergyRecordManager by lazy { RiceEnergyRecordManager() }

    /**
     * 获取能量获取明细
     */
    override fun getEnergyListData(dataString: String) {
        // Requires the view to be a Context; the dialog is shown before the request is created.
        val progressDialog = DialogUtils.showLoadingDialog(mRootView as Context)//显示加载框
        val disposable:Disposable=riceMange.getEnergyListData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({result->
                    mRootView?.let {
                        // The view is updated before the dialog closes, and neither happens if
                        // mRootView has become null.
                        it.getEnergyListSuccess(result)
                        progressDialog.dismiss()
                    }
                },{error->
                    mRootView?.let {
                        ApiErrorException.handleException(error)
                        progressDialog.dismiss()
                    }
                })
        // Registers the subscription with the base presenter through addSubscription.
        addSubscription(disposable)
    }
}
