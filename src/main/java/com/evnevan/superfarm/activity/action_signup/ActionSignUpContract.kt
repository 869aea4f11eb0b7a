/*
 * Groups the view, presenter and model interfaces for the sign-up screen; all three are empty.
 */
package com.evnevan.superfarm.activity.action_signup

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView

class ActionSignUpContract {

    interface View : IView

    interface Prestener : IPresenter

    interface Model : IModel

}
