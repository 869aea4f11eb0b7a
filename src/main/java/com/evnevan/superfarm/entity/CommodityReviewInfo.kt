package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * description: 商品评价数组
 */
data class CommodityReviewInfo(
    val commodityReviewModels: MutableList<CommodityReviewModels>,
    val total : Int
) : Serializable
