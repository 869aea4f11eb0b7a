/*
 * Holds an exchange record response: Data entries plus an error code and message returned through
 * the IModel overrides. Every entry field, exchange count and time included, is kept as a String.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable
import java.util.ArrayList

data class RiceExchangeRecordModel(var data: ArrayList<Data>, var errorcode: String, var msg: String) : Serializable, IModel {
    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }

    /**
     * One entry of the exchange record.
     */
    data class Data(var id: String, var fieldsId: String, var userId: String, var address: String, var addressee: String, var phoneno: String, var exchangeNum: String, var exchangeTime: String, var exchangeType: String, var processState: String)
}
