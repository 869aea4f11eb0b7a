/*
 * Loads the exchange record list through RiceERecordManager and shows a loading dialog while the
 * request runs. The stream passes through RxUtils.handleObservableResult; success goes to
 * getExchangeListSuccess and failure to ApiErrorException, and each branch then dismisses the
 * dialog.
 */
package com.evnevan.superfarm.rice.presenter

import android.content.Context

import com.evnevan.superfarm.rice.base.BasePresenter
import com.evnevan.superfarm.rice.contact.RiceERecordContract
import com.evnevan.superfarm.rice.exception.ApiErrorException
import com.evnevan.superfarm.rice.manage.RiceERecordManager
import com.evnevan.superfarm.rice.rx.RxUtils
import com.evnevan.superfarm.rice.util.DialogUtils
import io.reactivex.disposables.Disposable

class RiceERecordPresener: BasePresenter<RiceERecordContract.View>(),RiceERecordContract.Presenter {

    /**
     * Built lazily on the first call and kept for the presenter's lifetime.
     */
    private val riceMange: RiceERecordManager by lazy { RiceERecordManager() }

    /**
     * 获取兑换记录
     */
    override fun getExchangeListData(dataString: String) {
        val progressDialog = DialogUtils.showLoadingDialog(mRootView as Context)//显示加载框
        val disposable: Disposable =riceMange.getExchangeListData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({result->
                    mRootView?.let {
                        it.getExchangeListSuccess(result)
                        progressDialog.dismiss()
                    }
                },{error->
                    mRootView?.let{
                        // Both the error handling and the dismissal are skipped when mRootView is
                        // null.
                        ApiErrorException.handleException(error)
                        progressDialog.dismiss()
                    }
                })
        addSubscription(disposable)
    }
}
