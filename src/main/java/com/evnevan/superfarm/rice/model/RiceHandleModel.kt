/*
 * Serializable response carrying an energy pair alongside msg, sign and errorcode; the IModel
 * overrides return the stored fields unchanged.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable

data class RiceHandleModel(
    var data: EnergyHandleModel,
    var msg: String,
    var sign: String,
    var errorcode: String
) : Serializable,IModel{
    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }

    /**
     * Both newEnergy and energy are kept as Strings.
     */
    data class EnergyHandleModel(
        var newEnergy: String,
        var energy: String):Serializable
}
