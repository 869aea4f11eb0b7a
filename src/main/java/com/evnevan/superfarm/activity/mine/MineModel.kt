/*
 * Creates the ApiServer interface from ApiRetrofit's Retrofit instance on every call and returns
 * the observable unsubscribed, so no request runs until the presenter subscribes.
 */
package com.evnevan.superfarm.activity.mine

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.UpgradeUserInfoRequest
import com.evnevan.superfarm.entity.UserInfoRep
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class MineModel :BaseModel(),MineContract.Model{

    override fun upgradeUserInfo(request:UpgradeUserInfoRequest):Observable<BaseRepose<UserInfoRep>>{
        // Serializes the whole request object to a UTF-8 JSON body with Gson.
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),Gson().toJson(request))
        return  ApiRetrofit.getRetrofit().create(ApiServer::class.java).upgradeUserInfo(body)
    }

    override fun uploadUserAvatar(requestBody:RequestBody):Observable<BaseRepose<String>>{
        return  ApiRetrofit.getRetrofit().create(ApiServer::class.java).uploadAvatar(requestBody)
    }

}
