package com.evnevan.superfarm.entity

import java.io.Serializable

//购物车结算时，商品价格响应
data class CartBatchPriceResponse(
    val merchantPriceMap: Any,
    val payType: String?,
    val shippingAddressId: Int,
    val totalPrice: Float,
    val userId: Int,
    val userRemark: String?
) :
    Serializable
