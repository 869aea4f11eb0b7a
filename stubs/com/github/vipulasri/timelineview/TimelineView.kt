// Stand-in for TimelineView (not served by any registry): a View drawing a marker and the line through it, cut at the list's ends.
package com.github.vipulasri.timelineview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF4CAF50.toInt() }
    private val linePaint = Paint().apply {
        color = 0xFFDDDDDD.toInt()
        strokeWidth = 2 * density
    }
    private var lineType = NORMAL

    /** viewType from getTimeLineViewType: which halves of the line to draw. */
    fun initLine(viewType: Int) {
        lineType = viewType
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (24 * density).toInt()
        setMeasuredDimension(View.resolveSize(size, widthMeasureSpec), View.resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        val y = height / 2f
        val radius = 6 * density
        if (lineType == NORMAL || lineType == END) canvas.drawLine(x, 0f, x, y - radius, linePaint)
        if (lineType == NORMAL || lineType == START) canvas.drawLine(x, y + radius, x, height.toFloat(), linePaint)
        canvas.drawCircle(x, y, radius, markerPaint)
    }

    companion object {
        private const val NORMAL = 0
        private const val START = 1
        private const val END = 2
        private const val ONLY_ONE = 3

        /** First, last, middle or only item of a list of totalSize. */
        @JvmStatic
        fun getTimeLineViewType(position: Int, totalSize: Int): Int = when {
            totalSize == 1 -> ONLY_ONE
            position == 0 -> START
            position == totalSize - 1 -> END
            else -> NORMAL
        }
    }
}
