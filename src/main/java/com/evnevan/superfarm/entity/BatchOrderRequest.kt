package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 批量订单请求数模型
 */
data class BatchOrderRequest constructor(
    val merchantPriceMap: Any?,
    val payType: String,
    val shippingAddressId: String?,
    val totalPrice: Float,
    val userId: String,
    var userRemark: String = ""
) : Serializable
