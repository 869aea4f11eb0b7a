/*
 * Groups the view, presenter and model interfaces for the action detail screen, each with no extra
 * methods.
 */
package com.evnevan.superfarm.activity.action_detail

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView

class ActionDetailContract {

    interface View: IView {

    }

    interface Presenter: IPresenter {

    }

    interface Model: IModel {

    }

}
