/*
 * Holds the details of one adoption order, including its pricing, payment, shipping and trace log
 * entries, as an immutable value that can be passed through Java serialization.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * Serializing an instance also serializes each element of tracelogModels, so
 * AdoptOrderTracelogModel must itself be serializable at runtime.
 */
data class AdoptOrderStatusResponse(
    val adoptDays: Int,
    val adoptStatus: String?,
    val adoptTime: String?,
    val adoptUser: String?,
    val adoptUserPhone: String?,
    val adoptionId: Int,
    val adoptionName: String?,
    val count: Int,
    val coverPath: String?,
    val discountAmount: Float,
    val expressFree: Boolean,
    val merchantId: Int,
    val merchantMark: String?,
    val merchantName: String?,
    val monitorUrl: String?,
    val orderNo: String?,
    val payMode: Int,
    val payNo: String?,
    val payStatus: Int,
    val payTime: Long,
    val pickUpTime: String?,
    val praPrice: Float,
    val shipped: Boolean,
    val showImg: String?,
    val specId: String?,
    val specName: String?,
    val totalPrice: Double,
    val tracelogModels: List<AdoptOrderTracelogModel>?,
    val unitPrice: Double,
    val userId: Int,
    val userMark: String?,
    val wasDue: Boolean,
    val adoptNo: String?
) : Serializable
