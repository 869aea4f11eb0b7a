/*
 * Holds one mall order as an immutable value: the commodity and spec bought, count and prices,
 * merchant and buyer, payment and shipping details, status, and whether it has a comment. As a
 * data class it gets equals, hashCode, toString and copy built from its constructor fields.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * The text fields, including all times, status and payType, are nullable Strings kept unparsed.
 * The ids, count, discountAmount, the Float prices and hasComment are non-null primitive types.
 */
data class MallOrderResponse(val commodityId:Int,
                             val commodityName:String?,
                             val confirmTime:String?,
                             val consignee:String?,
                             val count:Int,
                             val coverPath:String?,
                             val discountAmount:Int,
                             val expressCompany:String?,
                             val expressNo:String?,
                             val expressPrice:Float,
                             val merchantId:Int,
                             val merchantName:String?,
                             val merchantRemark:String?,
                             val orderNo:String?,
                             val payNo:String?,
                             val payTime:String?,
                             val payType:String?,
                             val phoneNo:String?,
                             val praPrice:Float,
                             val sendTime:String?,
                             val shippingAddress:String?,
                             val specId:Int,
                             val specName:String?,
                             val status:String?,
                             val totalPrice:Float,
                             val unitPrice:Float,
                             val userId:Int,
                             val userRemark:String?, val hasComment: Boolean) :Serializable
