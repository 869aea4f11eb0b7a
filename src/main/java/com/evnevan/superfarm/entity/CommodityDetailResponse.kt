package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * Serializable, so every nested type such as ImageRepose and CommodityReviewInfo must be
 * Serializable too, or writing it throws. orderNum is the only var, and as a data class field,
 * changing it changes equals and hashCode.
 */
data class CommodityDetailResponse(
    val carouselImages: List<ImageRepose>, // 轮播图
    val categoryId: String?,// 分类ID
    val subCategoryId: Int,// 二级分类ID
    val commodityAbstract: String?,// 商品摘要信息
    val commodityDescText: String?,// 商品描述
    val commodityDescImgs: List<ImageRepose>,// 商品描述图
    val commodityId: Int, // 商品Id
    val commodityName: String?,// 商品名称
    val commodityReviewInfo: CommodityReviewInfo,// 商品评论信息
    val coverPath: String?,// 商品封面图
    val index: Int, // 默认轮播图index
    val itemUnit: String?, // 计量单位
    val labels: List<String>,// 商品标签
    val merchantAddress: String?,// 商家地址
    val merchantCoverPath: String?,// 商家图
    val merchantStarLevel: Int,// 商家星评
    val merchantName: String?,// 商家名称
    val merchantId: Int , // 商家Id
    val monthlySales: Int,// 月销量
    val unitPrice : Float,   // 最小计量单位价格
    val enableSpec : Boolean,// 是否多规格
    val storage: Int,//上架的库存数量
    val putaway: Boolean, // 是否上架

    val pageViewNum: Int,// 浏览量
    val serviceAccessKey: String?,// 客服访问权限密钥
    val hot: Boolean,// 是否热销
    val bargain: Boolean,// 是否限时优惠
    val bargainPrice: Float,//折扣金额
    val bargainPeriod: String?,//折扣时间

    var orderNum: Int //购买数量
) : Serializable
