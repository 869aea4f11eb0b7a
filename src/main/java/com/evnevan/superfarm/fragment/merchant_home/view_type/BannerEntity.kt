/*
 * Holds the banner images for one list row; the list may be null.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import com.evnevan.superfarm.entity.ImageRepose

data class BannerEntity(
    val images: List<ImageRepose>?,
)
