package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * description: 商品订单状态上传请求
 */
data class CommodityPayContinueRequest(
    val itemId : Int,//商品ID
    val orderNo : String,//订单号
    val payResult : String,//订单支付结果
    val payType : String,//订单支付方式
) : Serializable {
}
