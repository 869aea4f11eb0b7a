package com.evnevan.core.mvp

/**
 * Lazily creates the presenter through createPresenter on first access of mPresenter.
 */
abstract class BaseMvpFragment<P : IPresenter> : BaseFragment() {

    abstract fun createPresenter(): P

    val mPresenter: P by lazy { createPresenter() }

}
