/*
 * Holds a ready Drawable for ImageViewBinder to show as one row.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import android.graphics.drawable.Drawable

data class ImageEntity(val drawable: Drawable)
