/*
 * Decides when a touch should dismiss the soft keyboard and hides it; callers test isHideKeyboard
 * with the focused view first, then pass that view to hideKeyBoard for its window token.
 */
package com.evnevan.core.utils

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtil {
    /**
     * True when the focused view is an EditText and the touch falls outside it.
     */
    fun isHideKeyboard(v: View?, ev: MotionEvent): Boolean {
        if (v !is EditText) return false
        val rect = Rect()
        v.getGlobalVisibleRect(rect)
        // Raw coordinates are screen based, which matches the global visible rect.
        return !rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    fun hideKeyBoard(context: Context, v: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v?.windowToken, 0)
    }
}
