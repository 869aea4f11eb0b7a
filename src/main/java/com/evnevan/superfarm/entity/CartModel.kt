package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * One cart line. Name, spec name and cover path may be null, so check them before display.
 */
data class CartModel(val cartId: Int,//购物车ID
    val cartNumber: Int,//购物车里商品数量
    val commodityId: Int,//商品ID
    val commodityName: String?,//商品名称
    val commodityPrice: Float,//商品当前价格
    val commoditySpecId: Int,//当前所选商品规格的ID
    val commoditySpecName: String?,//当前所选商品规格的名称
    val coverPath: String?,//商品展示图路径
) : Serializable
