/*
 * Holds the images shown by one banner row of a multitype list.
 */
package com.evnevan.superfarm.fragment.home.view_type

import com.evnevan.superfarm.entity.ImageRepose

data class BannerEntity(val images: List<ImageRepose>)
