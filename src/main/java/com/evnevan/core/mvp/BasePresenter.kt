package com.evnevan.core.mvp

/**
 * Holds the view it is built with and a model made on first use by createModel.
 */
abstract class BasePresenter<M : IModel, V : IView>(protected val mView: V) : IPresenter {
    protected val mModel: M by lazy { createModel() }

    abstract fun createModel(): M
}
