/*
 * Holds one commodity order's details as an immutable value, covering product and spec, merchant,
 * pricing, payment, shipping and tracking, with data-class equality and copy, and Serializable for
 * Java serialization.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * Most text fields are nullable, so readers must handle null; userRemark is the only String that
 * is not nullable.
 */
data class CommodityOrderDetailResponse (
    val commodityId :Int,
    val commodityName :String?,
    val confirmTime :String?,
    val consignee :String?,
    val count :Int,
    val coverPath :String?,
    val discountAmount :Int,
    val expressCompany :String?,
    val expressNo :String?,
    val expressPrice :Float,
    val latestExpressInfo :String?,
    val latestExpressTime :String?,
    val merchantId :Int,
    val merchantName :String?,
    val merchantRemark :String?,
    val orderNo :String?,
    val payNo :String?,
    val payTime :String?,
    val payType :String?,
    val payTypeDesc :String?,
    val phoneNo :String?,
    val praPrice :Float,
    val sendTime :String?,
    val shippingAddress :String?,
    val specId:Int,
    val specName:String?,
    val status:String?,
    val totalPrice : Float,
    val unitPrice:Float,
    val userId:Int,
    val userRemark :String
):Serializable{
}
