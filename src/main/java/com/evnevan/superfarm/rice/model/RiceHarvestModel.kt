/*
 * Holds the harvest reply, whose error code and message are read through the IModel methods.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable

/**
 * 收获的返回
 */
data class RiceHarvestModel(
    var msg:String,
    var data:ExchangeModel,
    var errorcode:String
):Serializable,IModel{
    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }
    /**
     * Payload carries the rice and coupon amounts, both kept as strings.
     */
    data class ExchangeModel(
        var rice:String,
        var coupon:String):Serializable
}
