package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 领养物品详情
 * @param coverPath 封面路径
 * @param index 序号
 * @param itemId 商品ID
 * @param itemName 商品名称
 * @param itemUnit 商品单位
 * @param labels 标签
 * @param merchantAddress 商户地址
 * @param merchantName 商户名称
 * @param monthlySales 月销量
 * @param subType 子类型
 * @param type 类型
 * @param unitPrice 单价
 */
data class AdoptItemModel(
    val coverPath: String?,
    val index: Int,
    val itemId: Int,
    val itemName: String?,
    val itemUnit: String?,
    val labels: List<String>,
    val merchantAddress: String?,
    val merchantName: String?,
    val monthlySales: Int,
    val subType: Int,
    val type: Int,
    val unitPrice: Float
): Serializable {
}
