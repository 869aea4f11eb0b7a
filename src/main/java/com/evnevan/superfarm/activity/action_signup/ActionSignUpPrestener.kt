/*
 * Connects the sign-up view to a new ActionSignUpModel, which BasePresenter obtains by calling
 * createModel.
 */
package com.evnevan.superfarm.activity.action_signup

import com.evnevan.core.mvp.BasePresenter

class ActionSignUpPrestener(mView: ActionSignUpContract.View)
    : BasePresenter<ActionSignUpContract.Model, ActionSignUpContract.View> (mView), ActionSignUpContract.Prestener {

    override fun createModel(): ActionSignUpContract.Model {
        return ActionSignUpModel()
    }
}
