/*
 * Pairs an address presenter with its view: each request takes a single string, and the view
 * receives a list model or one address model on success.
 */
package com.evnevan.superfarm.rice.contact

import com.evnevan.superfarm.rice.base.IBaseView
import com.evnevan.superfarm.rice.model.RiceAddressListModel
import com.evnevan.superfarm.rice.model.RiceAddressModel

interface RiceAddressContract {
    interface Presenter {
        fun getAddressListData(dataString: String)

        fun getAddressData(dataString: String)

    }

    interface View : IBaseView {
        fun getAddressListSuccess(riceModel: RiceAddressListModel)

        fun getAddressSuccess(riceModel: RiceAddressModel)

    }
}
