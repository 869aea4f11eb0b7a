/*
 * Runs one location request through a lazily built AMap client. Registering a listener applies the
 * default options, attaches the listener and starts locating. stopLocation halts the client and
 * drops the listener. The client is created on first use from the application context.
 */
package com.evnevan.superfarm.helper

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.evnevan.core.CoreApplication

class AMapLocationHelper {

    private var mListener: AMapLocationListener? = null

    private val mLocationClient: AMapLocationClient by lazy {
        AMapLocationClient(CoreApplication.context)
    }

    /**
     * 注册监听
     */
    fun registerLocationListener(listener: AMapLocationListener) {
        this.mListener = listener
        mLocationClient.setLocationOption(getDefaultOption())
        mLocationClient.setLocationListener(mListener)
        mLocationClient.startLocation()
    }

    /**
     * 默认参数配置
     * @see AMapLocationClientOption
     */
    private fun getDefaultOption(onceLocation: Boolean = true): AMapLocationClientOption? {
        return AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isGpsFirst = false
            interval = 2000
            httpTimeOut = 10000
            // registerLocationListener passes no argument, so it gets the default true and
            // requests a single fix; the 2000 ms interval is set either way.
            isOnceLocation = onceLocation
            isLocationCacheEnable = true
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        }
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        mLocationClient.stopLocation()
        mListener = null
    }

}
