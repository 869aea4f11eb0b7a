package com.evnevan.superfarm.rice.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * @ClassName:      BasePresenter
 * @Description:    Holds the attached view and the presenter's pending requests; detaching the
 *                  view cancels them
 */
open class BasePresenter<V : IBaseView> : IPresenter<V> {

    /**
     * The attached view, or null before attachView and after detachView.
     */
    var mRootView: V? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        compositeDisposable.clear()
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
