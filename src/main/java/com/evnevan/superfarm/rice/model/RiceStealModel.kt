/*
 * Holds the steal reply, exposing its error code and message through IModel.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable

/**
 * 浇灌盗的返回
 */
data class RiceStealModel(
    var msg:String,
    var data:EnergyModel,
    var errorcode:String
):Serializable,IModel{
    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }
    /**
     * A separate type from RiceSignModel.EnergyModel despite the shared name.
     */
    data class EnergyModel(var stealEnergy:String):Serializable
}
