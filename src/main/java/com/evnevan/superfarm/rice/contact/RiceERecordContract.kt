/*
 * Contract for the exchange list: the presenter receives one request string, and the view gets a
 * RiceExchangeRecordModel on success.
 */
package com.evnevan.superfarm.rice.contact

import com.evnevan.superfarm.rice.base.IBaseView
import com.evnevan.superfarm.rice.model.RiceExchangeRecordModel

interface RiceERecordContract {
    interface Presenter {
        fun getExchangeListData(dataString: String)

    }

    interface View : IBaseView {
        fun getExchangeListSuccess(riceModel: RiceExchangeRecordModel)

    }
}
