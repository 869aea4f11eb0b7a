/*
 * Declares eight presenter requests and seven view callbacks; every request starts with a string
 * argument, and most callbacks receive a model for the matching request.
 */
package com.evnevan.superfarm.rice.contact

import com.evnevan.superfarm.rice.base.IBaseView
import com.evnevan.superfarm.rice.model.RiceFriendModel
import com.evnevan.superfarm.rice.model.RiceHandleModel
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.evnevan.superfarm.rice.model.RiceHomeModel
import com.evnevan.superfarm.rice.model.RiceSignModel
import com.evnevan.superfarm.rice.model.RiceStealModel

interface RiceHomeContract {
    interface Presenter {
        fun getRiceHomeData(dataString: String)

        fun getRiceReworkData(dataString: String)

        fun getRiceharvestData(dataString: String)

        fun checkInEnergyData(dataString: String)

        /**
         * Takes a name besides the request string, and updateFieldsSuccess gets back only that
         * name, not a model.
         */
        fun updateFieldsData(dataString: String, name: String)

        fun getRiceFriendData(dataString: String)

        fun stealEnergyData(dataString: String)

        fun getRiceHandleData(dataString: String)
    }

    interface View : IBaseView {
        fun getRiceHomeDataSuccess(riceModel: RiceHomeModel)

        fun getRiceharvestSuccess(riceModel: RiceHarvestModel)

        fun checkInSuccess(riceModel: RiceSignModel)

        /**
         * Receives the name rather than a response model.
         */
        fun updateFieldsSuccess(name: String)

        fun getRiceFriendDataSuccess(riceModel: RiceFriendModel)

        fun stealEnergySuccess(riceModel: RiceStealModel)

        /**
         * Carries an operateType string beside the model, though getRiceHandleData takes only the
         * request string.
         */
        fun getRiceHandleDataSuccess(riceModel: RiceHandleModel, operateType: String)
    }
}
