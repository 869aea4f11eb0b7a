package com.evnevan.superfarm.entity

import java.io.Serializable

//购物车结算时，商品价格参数
data class CartBatchPriceRequest(val cartInfos: MutableList<CartInfo>, val userId: String,
                                 var shippingAddressId: Int
                                 = -1) :
    Serializable
