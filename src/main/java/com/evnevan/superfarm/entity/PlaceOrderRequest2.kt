package com.evnevan.superfarm.entity

import java.io.Serializable

//商家商品下单
data class PlaceOrderRequest2(
    val commodityId: Int,//商品id
    val count: Int,//数量
    val specId: Int,//商品规格id
    val totalPrice: Float,//总价格
    val unitPrice: Float,//单位价格
    val payType: String,
    val userId: String,
    val shippingAddressId: Int?,//收获地址Id
    var userRemark: String = "",
    var expressPrice : Float = 0.00f,//运费
): Serializable
