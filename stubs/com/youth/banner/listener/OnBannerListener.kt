// Stand-in for the youth Banner (not served by any registry): told which page was tapped.
package com.youth.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
