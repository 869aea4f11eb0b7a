/*
 * Loading and message calls that each screen answers for its presenter.
 */
package com.evnevan.core.mvp

interface IView {
    fun showLoading()
    fun hideLoading()
    fun showDefaultMsg(msg: String)
}
