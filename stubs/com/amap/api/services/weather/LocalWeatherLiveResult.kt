// Stand-in for AMap's weather results (not served by any registry): the live weather of a city; forecasts are not served.
package com.amap.api.services.weather

class LocalWeatherLiveResult(val liveResult: LocalWeatherLive)

class LocalWeatherLive(val weather: String, val temperature: String)

/** Forecasts are not asked for by the app; the type exists for the listener. */
class LocalWeatherForecastResult
