// Stand-in for AMap's WeatherSearch (not served by any registry): live weather worked out from the city's place and the date.
package com.amap.api.services.weather

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.CityRecord
import com.amap.api.services.core.CityTable
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.roundToInt

class WeatherSearch(context: Context?) {

    interface OnWeatherSearchListener {
        fun onWeatherLiveSearched(result: LocalWeatherLiveResult?, rCode: Int)
        fun onWeatherForecastSearched(result: LocalWeatherForecastResult?, rCode: Int)
    }

    var query: WeatherSearchQuery? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: OnWeatherSearchListener? = null

    fun setOnWeatherSearchListener(listener: OnWeatherSearchListener?) {
        this.listener = listener
    }

    /** Answers on the main thread; an unknown city, or a forecast query, answers null with a failure code. */
    fun searchWeatherAsyn() {
        val q = query
        val city = CityTable.byName(q?.city)
        mainHandler.post {
            val target = listener ?: return@post
            when {
                q == null || q.type != WeatherSearchQuery.WEATHER_TYPE_LIVE ->
                    target.onWeatherForecastSearched(null, AMapException.CODE_NO_MATCH)
                city == null -> target.onWeatherLiveSearched(null, AMapException.CODE_NO_MATCH)
                else -> target.onWeatherLiveSearched(
                    LocalWeatherLiveResult(liveWeather(city, Calendar.getInstance())),
                    AMapException.CODE_AMAP_SUCCESS
                )
            }
        }
    }

    /**
     * The same city and day always give the same weather: a seasonal temperature from the latitude (colder
     * and more seasonal to the north, coldest in mid January), shifted by up to 2° and given a sky by a
     * mix of the adcode and the date.
     */
    private fun liveWeather(city: CityRecord, day: Calendar): LocalWeatherLive {
        val dayOfYear = day.get(Calendar.DAY_OF_YEAR)
        val mean = 24 - 0.75 * (city.latitude - 20)
        val swing = 3 + 0.7 * (city.latitude - 20)
        val seed = city.adcode.toLong() * 1_000_003L + day.get(Calendar.YEAR) * 400L + dayOfYear
        val mix = (seed * 6364136223846793005L + 1442695040888963407L) ushr 33
        val temperature = (mean - swing * cos(2 * Math.PI * (dayOfYear - 20) / 365.0)).roundToInt() + (mix % 5).toInt() - 2
        var sky = SKIES[((mix / 5) % SKIES.size).toInt()]
        if (temperature <= 0 && sky.endsWith("雨")) sky = "小雪"
        return LocalWeatherLive(sky, temperature.toString())
    }

    private companion object {
        val SKIES = listOf("晴", "多云", "阴", "小雨")
    }
}
