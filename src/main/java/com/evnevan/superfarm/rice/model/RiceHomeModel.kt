/*
 * Holds a response envelope whose data field carries a nested RiceModel payload beside msg, sign
 * and errorcode strings, and answers the IModel accessors from those stored properties.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable

data class RiceHomeModel(
    var data: RiceModel,
    var msg: String,
    var sign: String,
    var errorcode: String
) : IModel, Serializable {
    /**
     * Every field is a String, flags and counts included. It is Serializable so that Java
     * serialization of the outer model can write its data property.
     */
    data class RiceModel(
        var stareTitle: String,
        var stareUrl: String,
        var stareContent: String,
        var strategyContent: String,
        var ibpUrl: String,
        var fieldsId: String,
        var userId: String,
        var fieldsName: String,
        var photoUrl: String,
        var checkInEnergy: String,
        var stealEnergy: String,
        var energy: String,
        var plantName: String,
        var plantState: String,
        var state: String,
        var plantId: String,
        var checkIn: String,
        var harvestDay: String,
        var sumHarvestDay: String,
        var isHarvest: String,
        var firstFields: String
    ) :
        Serializable

    /**
     * Both overrides return the constructor values as they stand.
     */
    override fun errorcode(): String = errorcode
    override fun msg(): String = msg
}
