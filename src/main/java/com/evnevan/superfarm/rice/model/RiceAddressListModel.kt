/*
 * Serializable response wrapper: outer error code and message around an inner result that carries
 * a list of address entries.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable
import java.util.ArrayList

data class RiceAddressListModel(var msg: String, var errorcode: String, var data: ResponseModel) :
    Serializable, IModel {

    /**
     * The inner result has its own success flag and integer error code, separate from the outer
     * string error code.
     */
    data class ResponseModel(
        var success: Boolean,
        var message: String,
        var detail: String,
        var errcode: Int,
        var data: ArrayList<Data>
    ) : Serializable {

        data class Data(
            var consignee: String,
            var phoneNo: String,
            var province: String,
            var city: String,
            var district: String,
            var detailedAddress: String
        ) : Serializable
    }

    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }

}
