/*
 * Immutable Serializable value describing one merchant activity; text fields may be null, while
 * times, prices and counts cannot.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class MerchantActivityResponse(
    val address: String?,
    val childPrice: String?,
    val cover: String?,
    val endTime: Long,
    val merchantId: Int,
    val name: String?,
    val price: Float,
    val startTime: Long,
    val tel: String?,
    val willNum: Int
): Serializable
