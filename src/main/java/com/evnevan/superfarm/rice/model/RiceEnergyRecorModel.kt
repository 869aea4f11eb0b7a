/*
 * Holds an energy change record response with its message, sign, error code and entry list; the
 * IModel overrides return the message and error code.
 */
package com.evnevan.superfarm.rice.model

import java.util.ArrayList

data class RiceEnergyRecorModel(var msg: String, var data: ArrayList<Data>, var sign: String, var errorcode: String) : IModel {
    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }

    /**
     * One entry of the energy change record.
     */
    data class Data(var issueTime: String, var changeType: String, var remark: String, var energy: String)
}
