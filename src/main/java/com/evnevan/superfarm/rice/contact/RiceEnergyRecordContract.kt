/*
 * Contract for the energy list: the presenter takes one request string, and the view gets a
 * RiceEnergyRecorModel on success.
 */
package com.evnevan.superfarm.rice.contact

import com.evnevan.superfarm.rice.base.IBaseView
import com.evnevan.superfarm.rice.model.RiceEnergyRecorModel

interface RiceEnergyRecordContract {
    interface Presenter {
        fun getEnergyListData(dataString: String)

    }

    interface View : IBaseView {
        fun getEnergyListSuccess(riceModel: RiceEnergyRecorModel)

    }
}
