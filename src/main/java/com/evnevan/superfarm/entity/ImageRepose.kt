/*
 * Serializable image record in which imagePath, target and aspectRatio may be null.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class ImageRepose(
    val imagePath: String?,
    val index: Int,
    val merchantId: Int,
    val target: String?,
    val targetId: Int,
    val aspectRatio: Float?
): Serializable
