/*
 * Turns the adopt screen's requests into calls on the ApiServer Retrofit interface and returns the
 * service's Observables unchanged, so the presenter decides threading and subscription.
 */
package com.evnevan.superfarm.activity.adopt

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AdoptItemListRequest
import com.evnevan.superfarm.entity.AdoptSubTypeResponse
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose
import com.google.gson.Gson
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

class AdoptModel: BaseModel(),AdoptContract.Model {
    override fun adoptItemList(request: AdoptItemListRequest): Observable<BaseRepose<List<MerchantAdoptItemRepose>>> {
        // The item list request is sent as a JSON body serialized by Gson, while the subtype call
        // passes only the type id.
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(request))
        // A new service proxy is created from the shared retrofit instance on every call.
        val apiServer = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return apiServer.adoptItemList(body)
    }

    override fun adoptSubTypes(typeId: Int): Observable<BaseRepose<List<AdoptSubTypeResponse>>> {
        val apiServer = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return apiServer.adoptSubType(typeId)
    }
}
