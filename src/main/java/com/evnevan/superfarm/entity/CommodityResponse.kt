package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * description: 商品响应
 */
data class CommodityResponse(
    val index : Int,
    val categoryId : Int,
    val subCategoryId : Int,
    val commodityId : Int,//商品ID
    val coverPath : String?,//商品图片路径
    val commodityName : String?,//商品名称
    val itemUnit : String?,//商品单位
    val labels : List<String>,//商品标签
    val merchantAddress : String?,//商家地址
    val monthlySales : Int,//月售数量
    val unitPrice : Float,//商品单价
    val merchantId : Int,//商家ID
    val merchantName : String,//商家名称
    val merchantStarLevel : Int,
    val enableSpec : Boolean,//是否有规格参数
    val discount : Boolean,//是否开启优惠
    val discountPrice : Float,//优惠价格
    val hot : Boolean,//是否是热门商品
    val bargain : Boolean,//是否是特价商品
    val bargainPrice : Float//特价价格
)  : Serializable{
}
