/*
 * Toast, click-throttling and text-formatting helpers shared across the app. Both toast variants
 * build on the application context held by CoreApplication; the custom toast inflates a layout and
 * centres it. Click throttling wraps a view's click listener in an RxJava Observable and lets only
 * the first click in each 500 ms window through. The price and sales helpers turn numbers into
 * display strings; null counts yield an empty string.
 */
package com.evnevan.superfarm.extension

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.evnevan.core.CoreApplication
import com.evnevan.core.utils.DisplayUtils
import com.evnevan.superfarm.R

import io.reactivex.Observable

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * 弹出Toast
 */
fun Fragment.showToast(content:String): Toast {
    // The receiver fragment is ignored and the application context is used; the shown Toast is
    // returned so a caller can cancel it.
    return Toast.makeText(CoreApplication.context, content, Toast.LENGTH_SHORT).apply {
        show()
    }
}

/**
 * 弹出Toast
 */
fun Context.showToast(content:String): Toast {
    // Like the Fragment version, the receiver is ignored in favour of the application context.
    return Toast.makeText(CoreApplication.context, content, Toast.LENGTH_SHORT).apply {
        show()
    }
}

/**
 * The JvmName keeps this from clashing with the extension above, which compiles to the same static
 * signature.
 */
@JvmName("showToastIn") fun showToast(context: Context, content: String): Toast = context.showToast(content)

/**
 * 自定义Toast
 */
fun Context.showCustomToast(content: String): Toast = LayoutInflater.from(this).inflate(R.layout.layout_custom_toast, null)?.apply {
    // The inflate root is null, so the layout gets no parent params; the text is set only if
    // tv_content is found.
    findViewById<TextView>(R.id.tv_content)?.apply {
        text = content
    }
}.run {
    // Inside run, this@run is the inflated view, which becomes the toast's custom view.
    Toast(this@showCustomToast).apply {
        setGravity(Gravity.CENTER,0,0)
        duration = Toast.LENGTH_SHORT
        view = this@run
        show()
    }
}

@JvmName("showCustomToastIn") fun showCustomToast(context: Context, content: String): Toast = context.showCustomToast(content)

/**
 * View点击防抖扩展方法
 */
@SuppressLint("CheckResult")
fun View.setOnAvoidMultipleClickListener(listener: (View) -> Unit) {
    // Each call sets a new click listener on the view, replacing any earlier one.
    getAvoidMultipleClickObservable().apply {
        subscribe {
            listener(it)
        }
    }
}

/**
 * throttleFirst passes the first click and drops any others within 500 ms, e.g. clicks at 0, 200
 * and 600 ms deliver 0 and 600.
 */
fun View.getAvoidMultipleClickObservable(): Observable<View> = Observable.create<View> { emit ->
    run {
        setOnClickListener {
            emit.onNext(it)
        }
    }
}.throttleFirst(500, TimeUnit.MILLISECONDS)

/**
 * 获取单价差字号
 */
fun getDiffSizeUnitPrice(unitPrice:Float):SpannableStringBuilder{
    // One decimal place, e.g. 12.34f gives "12.3", so the result is "¥12.3".
    val mFormat = DecimalFormat("0.0")
    val formatStr = mFormat.format(unitPrice)
    val spanStr = SpannableStringBuilder()
    spanStr.append("¥")
    spanStr.append(formatStr)
    val absoluteSizeSpan = AbsoluteSizeSpan(DisplayUtils.dp2px(12f))
    // Only the "¥" at index 0 to 1 is drawn at 12 dp; the number keeps the view's own size.
    spanStr.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    return spanStr
}

/**
 * The JvmName avoids a JVM signature clash with the top-level function of the same name.
 */
@JvmName("diffSizeUnitPrice") fun Float.getDiffSizeUnitPrice(): SpannableStringBuilder = getDiffSizeUnitPrice(this)

/**
 * 获取商品月销量
 */
fun getCommodityMonthScale(monthScale:Number?):String{
    // Fractions are truncated by toInt, e.g. 3.7 gives "已付款3笔".
    return if(monthScale == null){
        return ""
    }else{
        "已付款${monthScale.toInt()}笔"
    }
}

/**
 * The receiver is non-null, so this form never takes the empty-string branch.
 */
fun Int.getCommodityMonthScale(): String = getCommodityMonthScale(this)

/**
 * 获取收养月销量
 */
fun getAdoptionMonthScale(monthScale:Int?):String{
    // A null count gives an empty string rather than a label.
    return if(monthScale == null){
        return ""
    }else{
        "已认养${monthScale}单"
    }
}

fun Int.getAdoptionMonthScale(): String = getAdoptionMonthScale(this)
