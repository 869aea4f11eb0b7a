/*
 * Holds the sign-in reply; errorcode() and msg() return the stored fields, with the energy data
 * nested.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable

/**
 * 浇灌签到返回
 */
data class RiceSignModel(
   var msg:String,
   var data:EnergyModel,
   var errorcode: String
):Serializable,IModel {
    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }

    /**
     * Both energy values arrive as strings.
     */
    data class EnergyModel(var newEnergy :String,
                       var energy: String):Serializable
}
