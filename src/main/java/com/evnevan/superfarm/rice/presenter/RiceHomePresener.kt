/*
 * Serves the rice home screen: each public method asks RiceHomeManager for one request's
 * Observable, checks the result, and hands the outcome to the attached view or, on error, to
 * ApiErrorException.handleException. Every subscription goes to addSubscription from
 * BasePresenter. Every callback first checks that mRootView is still set. Some calls wrap the
 * request in a loading dialog. The harvest call uses its own result-code check instead and holds
 * its dialog for a minimum time before reporting.
 */
package com.evnevan.superfarm.rice.presenter

import android.content.Context
import android.text.TextUtils
import com.evnevan.superfarm.rice.base.BasePresenter
import com.evnevan.superfarm.rice.contact.RiceHomeContract
import com.evnevan.superfarm.rice.exception.ApiErrorException
import com.evnevan.superfarm.rice.manage.RiceHomeManager
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.evnevan.superfarm.rice.rx.RxUtils
import com.evnevan.superfarm.rice.util.DialogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class RiceHomePresener : BasePresenter<RiceHomeContract.View>(), RiceHomeContract.Presenter {


    /**
     * Created on first use, then shared by every request method of this presenter.
     */
    private val riceHomeMange by lazy {
        RiceHomeManager()
    }

    override fun getRiceReworkData(dataString: String) {

        // Casts the view to Context, so the attached view must be a Context or this line throws
        // before the request starts; both callbacks dismiss the dialog once a result arrives.
        val dialog = DialogUtils.showLoadingDialog(mRootView as Context)

        val disposable = riceHomeMange.getRiceReworkData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({ useResponse ->
                    mRootView?.let {
                        // Reuses the home-data callback, so the view treats rework results the
                        // same way as a plain home load.
                        it.getRiceHomeDataSuccess(useResponse)
                        dialog.dismiss()
                    }
                }, { throwable ->
                    mRootView?.let {
                        ApiErrorException.handleException(throwable)
                        dialog.dismiss()
                    }
                })
        // Hands the disposable to BasePresenter, which tracks it with the presenter's other
        // subscriptions.
        addSubscription(disposable)
    }

    override fun checkInEnergyData(dataString: String) {
        // No dialog here, so unlike getRiceReworkData this method does not need the view to be a
        // Context.
        val disposable = riceHomeMange.checkInEnergyData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({ useResponse ->
                    mRootView?.let {
                        it.checkInSuccess(useResponse)
                    }
                }, { throwable ->
                    mRootView?.let {
                        ApiErrorException.handleException(throwable)
                    }
                })
        addSubscription(disposable)
    }

    override fun getRiceHomeData(dataString: String) {
        val disposable = riceHomeMange.getRiceHomeData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({ useResponse ->
                    mRootView?.let {
                        it.getRiceHomeDataSuccess(useResponse)
                    }
                }, { throwable ->
                    mRootView?.let {
                        ApiErrorException.handleException(throwable)
                    }
                })
        addSubscription(disposable)
    }

    override fun getRiceFriendData(dataString: String) {
        val disposable = riceHomeMange.getRiceFriendData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({ useResponse ->
                    mRootView?.let {
                        it.getRiceFriendDataSuccess(useResponse)
                    }
                }, { throwable ->
                    mRootView?.let {
                        ApiErrorException.handleException(throwable)
                    }
                })
        addSubscription(disposable)
    }

    override fun getRiceHandleData(dataString: String) {
        val disposable = riceHomeMange.getRiceHandleData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({ useResponse ->
                    mRootView?.let {
                        // The request string goes back with the response so the view can tell
                        // which handle action this result belongs to.
                        it.getRiceHandleDataSuccess(useResponse, dataString)
                    }
                }, { throwable ->
                    mRootView?.let {
                        ApiErrorException.handleException(throwable)
                    }
                })
        addSubscription(disposable)
    }

    override fun getRiceharvestData(dataString: String) {
        // Starts as the request's start time; whichever callback runs overwrites it with the
        // remaining delay, and only one of them ever runs.
        var resultTime = System.currentTimeMillis()
        val harvestDialog = DialogUtils.showHarvestDialog(mRootView as Context)
        // Skips RxUtils.handleObservableResult and filters through flatMapResultTime instead, so
        // codes 9999 and 1007 still reach the success callback along with 0.
        val disposable = riceHomeMange.getRiceharvestData(dataString)
                .flatMap { flatMapResultTime(it) }
                .subscribe({ useResponse ->
                    mRootView?.let { iView ->
                        // keep the harvest dialog visible for at least 3 seconds
                        resultTime = 3000 - (System.currentTimeMillis() - resultTime)
                        // Worked numbers: a request taking 1200 ms leaves a 1800 ms wait; one
                        // taking 4500 ms gives -1500, clamped to 0 so the result shows at once.
                        if (resultTime < 0) {
                            resultTime = 0
                        }
                        // observeOn delivers the view callback and the dialog dismissal on the
                        // Android main thread, and the timer's disposable is also passed to
                        // addSubscription.
                        val timeDispose = Observable.timer(resultTime, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    iView.getRiceharvestSuccess(useResponse)
                                    harvestDialog.dismiss()
                                }
                        addSubscription(timeDispose)
                    }
                }, { throwable ->
                    mRootView?.let {
                        // The error path uses the same minimum delay, so a failure also keeps the
                        // dialog up for about three seconds before it is handled.
                        resultTime = 3000 - (System.currentTimeMillis() - resultTime)
                        if (resultTime < 0) {
                            resultTime = 0
                        }
                        val timeDispose = Observable.timer(resultTime, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    ApiErrorException.handleException(throwable)
                                    harvestDialog.dismiss()
                                }
                        addSubscription(timeDispose)
                    }
                })
        addSubscription(disposable)
    }


    /**
     * Codes "0", "9999" and "1007" are passed on as a normal result (success or the fail dialog);
     * any other code becomes an error.
     */
    private fun flatMapResultTime(response: RiceHarvestModel): Observable<RiceHarvestModel> {
        // A code matching none of the three strings becomes an ApiErrorException carrying
        // response.msg(), which then arrives in the error callback of getRiceharvestData.
        if (!TextUtils.equals(response.errorcode(), "0")
                && !TextUtils.equals(response.errorcode(), "9999") && !TextUtils.equals(response.errorcode(), "1007")) {
            return Observable.error(ApiErrorException(response.msg()))
        } else {
            return Observable.just(response)
        }
    }

    override fun updateFieldsData(dataString: String, name: String) {
        val dialog = DialogUtils.showLoadingDialog(mRootView as Context)
        val disposable = riceHomeMange.updateFieldsData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({ useResponse ->
                    mRootView?.let {
                        // The response body is not used; the view only gets back the name the
                        // caller passed in.
                        it.updateFieldsSuccess(name)
                        dialog.dismiss()
                    }
                }, { throwable ->
                    mRootView?.let {
                        ApiErrorException.handleException(throwable)
                        dialog.dismiss()
                    }
                })
        addSubscription(disposable)
    }


    /**
     * Like checkInEnergyData, runs without a dialog, and a failure goes only to
     * ApiErrorException.handleException, so the view gets no failure callback.
     */
    override fun stealEnergyData(dataString: String) {
        val disposable = riceHomeMange.stealEnergyData(dataString)
                .compose(RxUtils.handleObservableResult())
                .subscribe({ useResponse ->
                    mRootView?.let {
                        it.stealEnergySuccess(useResponse)
                    }
                }, { throwable ->
                    mRootView?.let {
                        ApiErrorException.handleException(throwable)
                    }
                })
        addSubscription(disposable)
    }

}
