/*
 * The sign-up screen's model, with only BaseModel behaviour.
 */
package com.evnevan.superfarm.activity.action_signup

import com.evnevan.core.mvp.BaseModel

class ActionSignUpModel : BaseModel(), ActionSignUpContract.Model {
}
