// Stand-in for AMap's AMapLocationListener (not served by any registry): receives the location fixes.
package com.amap.api.location

interface AMapLocationListener {
    fun onLocationChanged(aMapLocation: AMapLocation?)
}

/**
 * Lets Kotlin callers write `AMapLocationListener { location -> ... }` with a non-null fix, as they would
 * with the Java interface; a null fix is not passed on.
 */
fun AMapLocationListener(block: (AMapLocation) -> Unit): AMapLocationListener = object : AMapLocationListener {
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) block(aMapLocation)
    }
}
