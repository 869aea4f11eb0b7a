/*
 * Immutable Serializable record for one merchant adoption item; text fields may be null, but
 * labels is a non-null list and every number is a non-null primitive.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class MerchantAdoptItemRepose(
    val coverPath: String?,
    val index: Int,
    val itemId: Int,
    val itemName: String?,
    val itemUnit: String?,
    val labels: List<String>,
    val merchantAddress: String?,
    val merchantName: String?,
    val monthlySales: Int,
    val subType: Int,
    val type: Int,
    val unitPrice: Float,
    val adoptDesc: String?,
    val distance: String?,
    val distanceValue: Float
): Serializable
