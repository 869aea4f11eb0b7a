package com.evnevan.superfarm.entity

/**
 * 申请退款
 */
data class AfterSaleRequest constructor(
    val applyReason: String,
    val orderNo: String,
    val returnAmount: Float
) {
}
