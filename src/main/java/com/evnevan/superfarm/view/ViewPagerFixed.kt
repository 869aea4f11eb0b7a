/*
 * Adds a flag to a ViewPager that switches swiping on or off. When the flag is off, both touch
 * handlers return false without calling the pager, so drags neither turn pages nor get intercepted
 * from child views. An IllegalArgumentException thrown while the pager handles a touch is printed
 * and treated as unhandled.
 */
package com.evnevan.superfarm.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 可禁止滑动的viewpager
 */
class ViewPagerFixed: ViewPager {

    /**
     * Starts as true, so swiping works until setCanScroll(false) is called.
     */
    private var isCanScroll = true

    constructor(context: Context): super(context) {}
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {}

    /**
     * 设置viewpager是否可以滑动
     * @param isCanScroll
     */
    fun setCanScroll(isCanScroll: Boolean) {
        this.isCanScroll = isCanScroll
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (isCanScroll) super.onTouchEvent(ev)
               else false
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (isCanScroll) super.onInterceptTouchEvent(ev)
            else false
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

}
