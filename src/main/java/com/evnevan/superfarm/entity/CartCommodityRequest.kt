package com.evnevan.superfarm.entity

import java.io.Serializable

//购物车商品请求参数
data class CartCommodityRequest(
    val commodityId: Int,
    val commoditySpecId: Int,
    val merchantId: Int,
    val userId: String
) :
    Serializable
