package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * Carries a payment result for an order in four required, non-null fields of a Serializable data
 * class.
 */
data class PayResultRequest(
        val itemId: Int,
        val orderNo: String,
        val payResult: String,
        val payType: String
) : Serializable
