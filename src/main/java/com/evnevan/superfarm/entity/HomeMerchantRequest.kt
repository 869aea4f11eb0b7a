/*
 * Serializable paged merchant query carrying a FilteRule, coordinates kept as strings, a sort key
 * and a user id.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * cityCode alone is mutable and defaults to "-1" when omitted.
 */
data class HomeMerchantRequest(
    val filteRule: FilteRule,
    val latitude: String,
    val longitude: String,
    val openLocation: Boolean,
    val pageNum: Int,
    val pageSize: Int,
    val sortBy: String,
    val userId: String,
    var cityCode: String = "-1"
) : Serializable
