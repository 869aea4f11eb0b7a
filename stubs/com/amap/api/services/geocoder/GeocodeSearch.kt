// Stand-in for AMap's GeocodeSearch (not served by any registry): geocodes a place name against the stand-in's city table.
package com.amap.api.services.geocoder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.CityTable
import com.amap.api.services.core.LatLonPoint

class GeocodeSearch(context: Context) {

    interface OnGeocodeSearchListener {
        fun onGeocodeSearched(result: GeocodeResult?, rCode: Int)
        fun onRegeocodeSearched(result: RegeocodeResult, rCode: Int)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener?) {
        this.listener = listener
    }

    /** Looks the name up and answers on the main thread; an unknown place answers with an empty list and a failure code. */
    fun getFromLocationNameAsyn(query: GeocodeQuery) {
        val addresses = CityTable.search(query.locationName, query.city).map {
            GeocodeAddress(LatLonPoint(it.latitude, it.longitude), it.adcode)
        }
        val code = if (addresses.isEmpty()) AMapException.CODE_NO_MATCH else AMapException.CODE_AMAP_SUCCESS
        mainHandler.post { listener?.onGeocodeSearched(GeocodeResult(addresses), code) }
    }
}
