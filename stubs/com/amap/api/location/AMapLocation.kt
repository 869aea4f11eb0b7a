// Stand-in for AMap's AMapLocation (not served by any registry): one position fix with the city it falls in.
package com.amap.api.location

/** errorCode LOCATION_SUCCESS is a good fix; otherwise errorInfo says why and the place fields are empty. */
class AMapLocation(
    val errorCode: Int,
    val errorInfo: String,
    val latitude: Double,
    val longitude: Double,
    val province: String,
    val city: String,
    val cityCode: String,
    val adCode: String
) {
    companion object {
        const val LOCATION_SUCCESS = 0
    }
}
