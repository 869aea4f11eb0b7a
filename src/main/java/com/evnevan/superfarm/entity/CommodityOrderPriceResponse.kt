package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * description:  订单价格
 */
data class CommodityOrderPriceResponse(
    val commodityId : Int,//商品ID
    val count : Int,//数量
    val expressPrice : Float,//运费
    val totalPrice : Float,//总价
    val unitPrice : Float,//单价
) : Serializable {
}
