/*
 * Builds the three login network calls on an ApiServer service created from the shared ApiRetrofit
 * instance for each call. Each Retrofit Observable goes back to the presenter without being
 * subscribed, so the presenter controls when the request runs.
 */
package com.evnevan.superfarm.activity.login

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.SmsCodeRepose
import com.evnevan.superfarm.entity.UserInfoRep
import com.google.gson.Gson

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class LoginModel : BaseModel(), LoginContract.Model {
  override fun register(phone: String, captcha: String): Observable<BaseRepose<UserInfoRep>> {
    val param = HashMap<String, String>()
    param["phone"] = phone
    param["captcha"] = captcha

    // Phone and captcha are sent as a JSON object body with keys phone and captcha, while
    // wechatRegister and smsCode pass their single string straight to the service method.
    val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(param))
    val apiStore = ApiRetrofit.retrofit.create(ApiServer::class.java)

    return apiStore.register(body)
  }

  override fun wechatRegister(code: String): Observable<BaseRepose<UserInfoRep>> {
    val apiStore = ApiRetrofit.retrofit.create(ApiServer::class.java)
    return apiStore.wechatRegister(code)
  }

  override fun smsCode(phone: String): Observable<BaseRepose<SmsCodeRepose>> {
    val apiStore = ApiRetrofit.retrofit.create(ApiServer::class.java)
    return apiStore.captcha(phone)
  }
}
