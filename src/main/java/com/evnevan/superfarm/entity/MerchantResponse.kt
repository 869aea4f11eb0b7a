/*
 * Holds one merchant's data as an immutable Serializable value; text fields may be null, but
 * labels, ids, flags and ratings may not.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class MerchantResponse(
        val address: String?,
        val coverPath: String?,
        val distance: String?,
        val hasFollow: Boolean,
        val labels: List<String>,
        val merchantDesc: String?,
        val merchantId: Int,
        val merchantName: String?,
        val starLevel: Int
) : Serializable
