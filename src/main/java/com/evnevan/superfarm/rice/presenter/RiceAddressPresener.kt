/*
 * Loads a single address and an address list by passing the request string to RiceAddressManager,
 * running each stream through RxUtils.handleObservableResult, and sending the result to the view's
 * success callback or the error to ApiErrorException. Only the list request shows a loading
 * dialog, and both of its outcome branches dismiss it.
 */
package com.evnevan.superfarm.rice.presenter

import android.content.Context

import com.evnevan.superfarm.rice.base.BasePresenter
import com.evnevan.superfarm.rice.contact.RiceAddressContract
import com.evnevan.superfarm.rice.exception.ApiErrorException
import com.evnevan.superfarm.rice.manage.RiceAddressManager
import com.evnevan.superfarm.rice.rx.RxUtils
import com.evnevan.superfarm.rice.util.DialogUtils
import io.reactivex.disposables.Disposable

class RiceAddressPresener: BasePresenter<RiceAddressContract.View>(),RiceAddressContract.Presenter {

    /**
     * Created on the first request and reused by every later call.
     */
    private val riceMange: RiceAddressManager by lazy { RiceAddressManager() }
    /**
     * 获取地址信息
     */
    override fun getAddressData(dataString: String) {
        val disposable:Disposable=riceMange.getAddressData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({result->
                    mRootView?.getAddressSuccess(result)
                },{error->
                    mRootView?.let {
                        // Runs only while mRootView is non-null, and the error is not passed to
                        // the view.
                        ApiErrorException.handleException(error)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * 获取地址列表
     */
    override fun getAddressListData(dataString: String) {
        // The cast requires the view to be a Context; a null or non-Context view throws here,
        // before any request starts.
        val progressDialog = DialogUtils.showLoadingDialog(mRootView as Context)//显示加载框
        val disposable:Disposable=riceMange.getAddressListData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({result->
                    mRootView?.let {
                        it.getAddressListSuccess(result)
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
