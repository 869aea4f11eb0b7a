package com.evnevan.superfarm.view_type

import com.evnevan.superfarm.entity.ImageRepose

/**
 * 首页-banner广告数据
 */
data class BannerEntity(val images: List<ImageRepose>)
