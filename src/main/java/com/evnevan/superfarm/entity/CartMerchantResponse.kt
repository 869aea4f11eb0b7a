package com.evnevan.superfarm.entity

import java.io.Serializable

// 购物车展示用实体
data class CartMerchantResponse(
    val merchantName: String?,
    val merchantId: Int,
    val cartModels: MutableList<CartCommodityModel>,
    var select: Boolean = false//控制整个订单的选中状态
) : Serializable
