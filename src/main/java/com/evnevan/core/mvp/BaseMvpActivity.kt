package com.evnevan.core.mvp

/**
 * Lazily creates the presenter through createPresenter on first access of mPresenter.
 */
abstract class BaseMvpActivity<P:IPresenter> :BaseActivity() {
    abstract fun createPresenter(): P
    val mPresenter by lazy { createPresenter() }
}
