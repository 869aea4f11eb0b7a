/*
 * An AppGlideModule from which Glide's annotation processor generates the GlideApp entry point.
 */
package com.evnevan.core.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CoreGlideApp:AppGlideModule() {
}
