package com.evnevan.core.net

import com.evnevan.core.CoreApplication
import com.evnevan.core.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one Retrofit, on the base URL of the api_base_url setting (res/values/config.xml).
 * Built on first use, after CoreApplication has set its context. Callers read it both as
 * `ApiRetrofit.retrofit` and as `ApiRetrofit.getRetrofit()`: the field has no getter, so the
 * function does not clash with one on the JVM.
 */
object ApiRetrofit {
    @JvmField
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(CoreApplication.context.getString(R.string.api_base_url))
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun getRetrofit(): Retrofit = retrofit
}
