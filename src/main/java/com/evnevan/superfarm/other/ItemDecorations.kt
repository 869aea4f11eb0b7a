/*
 * Supplies item spacing for RecyclerView lists and grids. CommonItemDecoration adds space under
 * rows. PostItemDecoration splits the gap across grid columns so every cell loses the same width.
 * PostItemDecorationGrid fixes that gap at 10 dp.
 */
package com.evnevan.superfarm.other

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.extension.dp2px

/**
 * Leaves space below each row but the last.
 */
class CommonItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Compares the adapter position with state.itemCount. With 4 items, rows 0 to 2 get the
        // space and row 3 gets none.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = space
    }
}

/**
 * Spacing for a grid: space between and below cells, rows spanning the whole width kept flush.
 */
open class PostItemDecoration(
    private val space: Int,
    private val lookup: GridLayoutManager.SpanSizeLookup? = null
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Adds no offsets outside a GridLayoutManager or for a view that has no adapter position.
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spans = layoutManager.spanCount
        val sizeLookup = lookup ?: layoutManager.spanSizeLookup
        // Rows spanning every column get no offsets at all, not even bottom space.
        if (sizeLookup.getSpanSize(position) >= spans) return
        val column = sizeLookup.getSpanIndex(position, spans)
        // Each cell loses the same total width. With 3 columns and space 30, columns 0, 1 and 2
        // get left/right offsets of 0/20, 10/10 and 20/0, which is 20 each.
        outRect.left = space * column / spans
        outRect.right = space - space * (column + 1) / spans
        outRect.bottom = space
    }
}

class PostItemDecorationGrid : PostItemDecoration(dp2px(10f))
