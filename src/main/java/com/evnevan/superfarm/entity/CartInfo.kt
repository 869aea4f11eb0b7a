package com.evnevan.superfarm.entity

import java.io.Serializable

//与后台交互的购物车数据
data class CartInfo(
    val cartModels: MutableList<CartModel>,
    val merchantId: Int,
    val merchantName: String?,
    var merchantExpressPrice: Float = 0F//商户运费初始为0
) : Serializable
