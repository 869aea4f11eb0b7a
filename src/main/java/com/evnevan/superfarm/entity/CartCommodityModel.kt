package com.evnevan.superfarm.entity

import java.io.Serializable

//购物车中商品的实体
data class CartCommodityModel(
    val cartId: Int,
    var cartNumber: Int,
    val commodityId: Int,
    val commodityName: String?,
    val commodityPrice: Float,
    val commoditySpecId: Int,
    val commoditySpecName: String?,
    val coverPath: String?,
    var select: Boolean = false//控制单个商品是否选中
) : Serializable
