/*
 * Star-rated comment on a commodity of one merchant; specId defaults to -1 unless set.
 */
package com.evnevan.superfarm.entity

data class CommodityCommentRequest(
    val starLevel: Int,
    val content: String,
    val merchantId: Int,
    val commodityId: Int,
    val orderNo:String?,
    val userId:String,
    var specId: Int = -1
)
