/*
 * Presenter for the search screen that only supplies a SearchModel through createModel and adds
 * nothing else.
 */
package com.evnevan.superfarm.activity.search

import com.evnevan.core.mvp.BasePresenter

class SearchPresenter(mView: SearchContract.View) : BasePresenter<SearchContract.Model, SearchContract.View>(mView),
    SearchContract.Presenter {
    override fun createModel(): SearchContract.Model = SearchModel()
}
