package com.evnevan.superfarm.rice

import com.evnevan.core.net.ApiRetrofit

/**
 * The rice game's service. Its one path lives on the app's server, so it shares the app's
 * Retrofit (same api_base_url setting, Gson converter and RxJava2 adapter).
 */
object ApiRetrofit2 {
    val service: ApiService2 = ApiRetrofit.retrofit.create(ApiService2::class.java)
}
