package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * description: 商品评价
 */
data class CommodityReviewModels(
    val content : String?,//评价内容
    val date : String?,//评价日期
    val headImgUrl : String?,//评价人头像
    val userName : String?//评价人名字
) : Serializable
