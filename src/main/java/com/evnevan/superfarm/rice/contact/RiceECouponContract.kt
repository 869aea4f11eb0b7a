/*
 * Contract with one address request taking a string, answered by a RiceAddressModel passed to the
 * view.
 */
package com.evnevan.superfarm.rice.contact

import com.evnevan.superfarm.rice.base.IBaseView
import com.evnevan.superfarm.rice.model.RiceAddressModel

interface RiceECouponContract {
    interface Presenter {
        fun getAddressData(dataString: String)

    }

    interface View : IBaseView {
        fun getAddressSuccess(riceModel: RiceAddressModel)

    }
}
