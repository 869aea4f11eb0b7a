package com.evnevan.superfarm.view_type

import com.evnevan.superfarm.entity.ImageRepose

/**
 * 将图片数据封装成实体类，供ImageViewBinder使用
 */
data class ImageEntity(val image: ImageRepose)
