/*
 * Empty View, Presenter and Model interfaces that link the search screen's MVP classes.
 */
package com.evnevan.superfarm.activity.search

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView

class SearchContract {
    interface View : IView

    interface Presenter : IPresenter

    interface Model: IModel
}
