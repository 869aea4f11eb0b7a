/*
 * Holds one merchant's summary as an immutable value that implements java.io.Serializable, so
 * whole instances can go through Java object serialization.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * The data class derives equals, hashCode and copy from all thirteen properties, so two models
 * with the same merchantId but different distance differ.
 */
data class MerchantModel(
    /**
     * 商家地址值
     */
    val address: String?,

    /**
     * 商家封面图
     */
    val coverPath: String?,

    /**
     * 商家距离
     */
    val distance: Float,

    /**
     * 商家距离值
     */
    val distanceValue: String?,

    /**
     * 是否已经关注该商家
     */
    val hasFollow: Boolean,

    /**
     * 领养商家的标签
     */
    val labels: List<String>?,

    /**
     * 坐标值
     */
    val latitude: Float,
    val longitude: Float,

    /**
     * subtitle
     */
    val merchantDesc: String?,

    /**
     * 商家ID
     */
    val merchantId: Int,

    /**
     * 商家名称
     */
    val merchantName: String?,

    /**
     * 服务代表电话
     */
    val serviceTel: String?,

    /**
     * 商家等级
     */
    val starLevel: Int
) : Serializable
