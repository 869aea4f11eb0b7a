/*
 * Shortcuts over the generated GlideApp that load a URL into an ImageView, with the request tied
 * to the given context.
 */
package com.evnevan.core.glide

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes

object GlideImageLoader {
    fun loadUrl(context: Context, url: String, imageView: ImageView) {
        GlideApp.with(context).load(url).into(imageView)
    }
    /**
     * Shows the drawable resource in place while the URL loads.
     */
    fun loadUrl(context: Context,url: String,@DrawableRes place:Int,imageView: ImageView){
        GlideApp.with(context).load(url).placeholder(place).into(imageView)
    }
}
