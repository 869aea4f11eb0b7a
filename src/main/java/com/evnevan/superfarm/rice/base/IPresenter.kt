package com.evnevan.superfarm.rice.base

/**
 * @ClassName:      IPresenter
 * @Description:    Base Interface of a Presenter Component must implement this interface
 */
interface IPresenter<in V : IBaseView> {
    /**
     * Called when the view is created and the presenter started
     *
     * @param mRootView presenter needs to have a general View to manipulate
     */
    fun attachView(mRootView: V)

    /**
     * Called when the associated view is destroyed and on other similar occasions,
     * probably a good idea to cancel any pending requests here unless you want to use them
     * later, in the same or in a different `Activity` or `Fragment`
     */
    fun detachView()
}
