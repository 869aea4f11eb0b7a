/*
 * Describes one ordered commodity as a Serializable data class.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class OrderEntity(
        val commodityId: Int,
        val merchantName: String?,
        val coverPath: String?,
        val commodityName: String?,
        val unitPrice: Float,
        val commodityNum: Int ,
        var expressCost: Float = 0f
) : Serializable
