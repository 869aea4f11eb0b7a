package com.evnevan.superfarm.rice.model

import java.io.Serializable

/**
 * Serializable response wrapper pairing an outer error code and message with a single harvest
 * record, both readable through IModel.
 */
data class RiceAddressModel(var data: Data, var errorcode: String, var msg: String) : Serializable,
    IModel {

    data class Data(
        var id: String,
        var fieldId: String,
        var harvestTime: String,
        var harvestRice: String,
        var consumeEnergy: String,
        var status: String
    ) : Serializable


    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }

}
