// Stand-in for AMap's AMapLocationClient (not served by any registry): a device whose position is the setting
// "amap.location" ("lat,lon", a Java system property; default Hangzhou), placed in the nearest city the stand-in knows.
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.CityTable

class AMapLocationClient(context: Context) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null
    private var running = false
    private val nextFix = Runnable { deliverFix() }

    fun setLocationOption(option: AMapLocationClientOption?) {
        this.option = option ?: AMapLocationClientOption()
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    /** The first fix arrives on the main thread; more follow every interval unless the option is once-only. */
    fun startLocation() {
        mainHandler.removeCallbacks(nextFix)
        running = true
        mainHandler.post(nextFix)
    }

    fun stopLocation() {
        running = false
        mainHandler.removeCallbacks(nextFix)
    }

    private fun deliverFix() {
        if (!running) return
        if (option.isOnceLocation) running = false else mainHandler.postDelayed(nextFix, option.interval)
        listener?.onLocationChanged(readFix())
    }

    private fun readFix(): AMapLocation {
        val setting = System.getProperty(SETTING) ?: DEFAULT_PLACE
        val parts = setting.split(",").map { it.trim().toDoubleOrNull() }
        val lat = parts.getOrNull(0)
        val lon = parts.getOrNull(1)
        if (parts.size != 2 || lat == null || lon == null || lat !in -90.0..90.0 || lon !in -180.0..180.0) {
            return AMapLocation(ERROR_BAD_SETTING, "$SETTING is not \"lat,lon\": $setting", 0.0, 0.0, "", "", "", "")
        }
        val city = CityTable.nearest(lat, lon)
        return AMapLocation(AMapLocation.LOCATION_SUCCESS, "success", lat, lon, city.province, city.name, city.cityCode, city.adcode)
    }

    private companion object {
        const val SETTING = "amap.location"
        const val DEFAULT_PLACE = "30.27,120.15"
        const val ERROR_BAD_SETTING = 1
    }
}
