package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 商家主页信息响应
 */

data class MerchantHomeResponse(

    /**
     * 商家地址
     */
    val address: String?,

    /**
     * 认领宠物列表
     */
    val adoptItemModels: List<AdoptItemModel>?,

    /**
     * 轮播图
     */
    val carouselImgs: List<ImageRepose>?,

    /**
     * 封面图
     */
    val coverPath: String?,

    /**
     * 是否已经关注该商家
     */
    val hasFollow: Boolean,

    /**
     * 商家标签
     */
    val labels: List<String>,

    /**
     * 商家问候语
     */
    val merchantDesc: String?,

    /**
     * 商家文字问候语
     */
    val merchantDescText: String?,

    /**
     * 商家问候语图片
     */
    val merchantDescImgs: List<ImageRepose>?,

    /**
     * 商家ID
     */
    val merchantId: Int,

    /**
     * 商家名称
     */
    val merchantName: String?,

    /**
     * 星星个数
     */
    val starLevel: Int,

    /**
     * 距离
     */
    val distance: String?,

    /**
     * 距离
     */
    val distanceValue: String?,

    /**
     * 关注的人数
     */
    val followNum: Int,

    /**
     * 经度
     */
    val longitude: Float,

    /**
     * 纬度
     */
    val latitude: Float,

    /**
     * 分享链接
     */
    val shareUrl: String?,

    /**
     * 电话
     */
    val serviceTel: String,

    /**
     * 服务访问key
     */
    val serviceAccessKey: String?

) : Serializable
