/*
 * Connects the action detail view to a new ActionDetailModel, which BasePresenter obtains by
 * calling createModel.
 */
package com.evnevan.superfarm.activity.action_detail

import com.evnevan.core.mvp.BasePresenter

class ActionDetailPresenter(mView: ActionDetailContract.View)
    : BasePresenter<ActionDetailContract.Model, ActionDetailContract.View> (mView), ActionDetailContract.Presenter {

    override fun createModel(): ActionDetailContract.Model {
        return ActionDetailModel()
    }
}
