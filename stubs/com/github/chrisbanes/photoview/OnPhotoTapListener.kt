// Stand-in for PhotoView's OnPhotoTapListener (not served by any registry): a tap on the photo.
package com.github.chrisbanes.photoview

import android.widget.ImageView

interface OnPhotoTapListener {
    /** x and y are fractions (0..1) of the shown photo's width and height. */
    fun onPhotoTap(view: ImageView?, x: Float, y: Float)
}
