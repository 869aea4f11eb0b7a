/*
 * Holds commodity filter criteria: a list of labels and integer price bounds.
 */
package com.evnevan.superfarm.entity

data class CommodityFilteRule(
    val labels: List<String>,
    val priceCeiling: Int,
    val priceFloor: Int
)
