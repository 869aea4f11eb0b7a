/*
 * Extension helpers load images into ImageViews with Glide, format text, check phone numbers and
 * convert dp and sp to pixels. The image loaders differ in their placeholders and transforms. One
 * resizes the request to the screen width, and another resizes the view to the bitmap's aspect
 * ratio. Unit conversion reads display metrics from the application resources, so it needs no view
 * or activity context.
 */
package com.evnevan.superfarm.extension

import android.graphics.Bitmap
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.evnevan.core.CoreApplication
import com.evnevan.core.glide.GlideApp
import com.evnevan.superfarm.R
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.ImageViewTarget

import java.util.regex.Pattern

/**
 * Defaults to CenterCrop and the shared placeholder; passing a transform replaces the crop.
 */
fun ImageView.load(url: String?, transform: BitmapTransformation = CenterCrop(),@DrawableRes placeHolder:Int = R.drawable.ic_place_holder) {
    GlideApp.with(context)
            .load(url)
            .placeholder(placeHolder)
            .transform(transform)
            .into(this)
}

fun ImageView.loadWithCorner(url: String?,corner:Float) {
    // CenterCrop runs before RoundedCorners so the cropped image is rounded; corner is in dp and
    // converted here.
    GlideApp.with(context)
        .load(url)
        .placeholder(R.drawable.ic_place_holder)
        .transform(CenterCrop(),RoundedCorners(dp2px(corner)))
        .into(this)
}

@JvmName("loadWithCornerInto") fun loadWithCorner(imageView: ImageView, url: String?, corner: Float) = imageView.loadWithCorner(url, corner)

/**
 * No default placeholder; the caller supplies it.
 */
fun ImageView.loadWithCircle(url: String?,@DrawableRes place:Int) {
    GlideApp.with(context)
        .load(url)
        .placeholder(place)
        .transform(CircleCrop())
        .into(this)
}

fun ImageView.loadAspectByScreen(url: String?,aspect:Float) {
    val dm = resources.displayMetrics
    val screenWidth = dm.widthPixels
    // The target size is screen width by width/aspect, e.g. 1080 px at aspect 1.5 requests
    // 1080x720.
    GlideApp.with(context)
            .load(url)
            .override(screenWidth,(screenWidth/aspect).toInt())
            .into(this)
}

/**
 * Loads a raw bitmap and then sets the view's height so the image keeps its ratio at the view's
 * current width.
 */
fun ImageView.loadFitWH(url: String) {
    GlideApp.with(context)
        .asBitmap()
        .load(url)
        .into(object:ImageViewTarget<Bitmap>(this){
            override fun setResource(resource: Bitmap?) {
                view.setImageBitmap(resource)
                val bPicWidth = resource?.width
                val bPicHeight = resource?.height
                // Width is read when the bitmap arrives, not when loading starts.
                val vWidth = this@loadFitWH.width
                if(bPicWidth != null && bPicHeight != null){
                    // E.g. an 800x400 bitmap in a 360 px wide view gives height 180.
                    val newHeight = vWidth * (bPicHeight * 1.0f / bPicWidth)
                    val lp = this@loadFitWH.layoutParams
                    lp.height = newHeight.toInt()
                    this@loadFitWH.layoutParams = lp
                }
            }
        })
}

fun TextView.localString(@StringRes resId:Int,param:String){
    // The resource string is treated as a format with one argument; if getString yields null
    // nothing is set.
    this.context?.getString(resId)?.apply {
        val format = String.format(this,param)
        this@localString.text = format
    }
}

/**
 * 验证是否电话号码
 */
fun EditText.isPhoneNumber():Boolean{
    val phone = text.toString().trim()
    // Blank or whitespace-only input is rejected before matching.
    if(phone == ""){
        return false
    }
    // Matches exactly 11 digits: a listed three-digit prefix and eight more, e.g. a number
    // starting 138 matches but one starting 16 does not.
    var p = Pattern.compile("^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678])|(19[9]))\\d{8}\$")
    var m = p.matcher(phone)
    return m.matches()
}

fun dp2px(value: Float): Int {
    val r = CoreApplication.context.resources
    // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
    return (value * r.displayMetrics.density + 0.5f).toInt()
}

/**
 * The JvmName is needed because this extension and dp2px(Float) would share one static JVM
 * signature.
 */
@JvmName("dp2pxOf") fun Float.dp2px(): Int = dp2px(this)

/**
 * Unlike dp2px, the result is truncated rather than rounded.
 */
fun sp2px(value:Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, CoreApplication.context.resources.displayMetrics).toInt()
