package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 物流信息
 */
data class ExpressInfoResponse(
    val expressCompany: String,
    val expressInfo: ExpressInfo?,
    val orderNo: String,
    val expressNo: String?,
    val shippingAddress: String
): Serializable
