package com.evnevan.superfarm.entity

import java.io.Serializable

//领养直接发货配送请求实体类
data class AdoptDeliveryRequest(val deliverMethod :Int,
                            val deliverUserMark:String,
                            val merchantId:Int,
                            val orderNo:String,
                            val shippingAddressId:Int
):Serializable
