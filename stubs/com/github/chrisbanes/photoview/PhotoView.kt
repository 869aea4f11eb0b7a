// Stand-in for PhotoView (not served by any registry): an ImageView that reports taps on the shown photo.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView

/**
 * An ImageView that only reports single taps, as fractions of the shown photo's width and height.
 * Unlike the real PhotoView, it has no pinch zoom, no double-tap zoom and no panning.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private var photoTapListener: OnPhotoTapListener? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            performClick()
            tapAt(e.x, e.y)
            return true
        }
    })

    fun setOnPhotoTapListener(listener: OnPhotoTapListener?) {
        photoTapListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestures.onTouchEvent(event)
        return true
    }

    /** Taps outside the shown photo (letterbox) are not reported. */
    private fun tapAt(x: Float, y: Float) {
        val listener = photoTapListener ?: return
        val shown = drawable?.bounds?.takeIf { !it.isEmpty }?.let { bounds ->
            RectF(bounds).also {
                imageMatrix.mapRect(it)
                it.offset(paddingLeft.toFloat(), paddingTop.toFloat())
            }
        } ?: RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (shown.width() <= 0f || shown.height() <= 0f || !shown.contains(x, y)) return
        listener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height())
    }
}
