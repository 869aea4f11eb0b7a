/*
 * Adapts an RxJava observer of BaseRepose responses into two subclass callbacks: onSuccess with
 * the unwrapped payload and onError with a message string. onStart can show the view's loading
 * indicator, and when no network is detected it shows a notice and calls onComplete to hide it.
 * Failed responses other than 401 become "code:message" strings, while thrown errors are
 * translated by ExceptionHandle.
 */
package com.evnevan.superfarm.rx

import com.evnevan.core.CoreApplication
import com.evnevan.core.mvp.IView
import com.evnevan.core.net.error.ExceptionHandle
import com.evnevan.core.utils.NetWorkUtils
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.observers.DisposableObserver

/**
 * rxjava2 订阅管理封装类
 */
abstract class RxHttpObserver<K> : DisposableObserver<BaseRepose<K>> {
    private var mView: IView? = null
    private var bShowLoading: Boolean = false
    /**
     * Holds the first message produced by ExceptionHandle; once non-empty, it is passed on for
     * every later throwable.
     */
    private var mErrorMsg:String=""
    constructor( view: IView, showLoading: Boolean) {
        this.mView = view
        this.bShowLoading = showLoading
    }
    constructor( view: IView) {
        this.mView = view
    }

    override fun onStart() {
        super.onStart()
        if (bShowLoading) {
            mView?.showLoading()
        }
        if (!NetWorkUtils.isNetConnected(CoreApplication.context)) {
           mView?.showDefaultMsg("当前网络不可用，请检查网络设置")
            onComplete()
        }
    }

    override fun onNext(t: BaseRepose<K>) {
        if (bShowLoading) {
            mView?.hideLoading()
        }
        if (t.success) {
            onSuccess(t.repose)
        } else {
            if(t.errorCode==401){
                // 401 responses are not reported through onError
            }
            else{
                // For example, errorCode 500 with message "busy" reaches the subclass as
                // "500:busy".
                onError(t.errorCode.toString()+":"+ t.message)
            }
        }
    }

    override fun onError(e: Throwable) {
        if (bShowLoading) {
           mView?.hideLoading()
        }
        if(null == mView){
            throw RuntimeException("mView can not be null")
        }
        if(mErrorMsg.isEmpty()){
            mErrorMsg = ExceptionHandle.handleException(e)
        }
        onError(mErrorMsg)

    }

    override fun onComplete() {
        if (bShowLoading) {
            mView?.hideLoading()
        }
    }

    protected abstract fun onSuccess(t: K?)

    protected abstract fun onError(msg:String)
}
