/*
 * The model for the action detail screen, with only BaseModel behaviour.
 */
package com.evnevan.superfarm.activity.action_detail

import com.evnevan.core.mvp.BaseModel

class ActionDetailModel : BaseModel(), ActionDetailContract.Model {
}
