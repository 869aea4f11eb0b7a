// Stand-in for AMap's WeatherSearchQuery (not served by any registry): a city and the kind of weather asked for.
package com.amap.api.services.weather

class WeatherSearchQuery(val city: String, val type: Int) {
    companion object {
        const val WEATHER_TYPE_LIVE = 1
    }
}
