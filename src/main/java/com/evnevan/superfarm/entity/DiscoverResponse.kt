package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 发现页
 */
data class DiscoverResponse(
    val avatarPath: String?,
    val bizId: Int,
    val bizType: String?,
    val commentTimes: Int,
    val content: String?,
    val coverPath: String?,
    //id
    val discoveryId: Int,
    //是否已经关注
    var followed: Boolean,
    val imageModels: List<ImageRepose>,
    //点赞数量
    var likeTimes: Int,
    //是否已经点赞
    var liked: Boolean,
    //店铺id
    val merchantId: Int,
    //店铺名
    val merchantName: String?,
    val price: Float,
    val title: String?,
    val visitTimes: Int,
    //发布时间
    val publishTimeStr: String
) :
    Serializable
