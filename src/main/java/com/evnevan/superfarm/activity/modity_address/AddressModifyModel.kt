/*
 * Builds the network calls for the address screen. Add and update turn their request object into
 * JSON with Gson and send it as a UTF-8 JSON body, while delete passes only the id. Each call
 * creates the ApiServer proxy from the shared ApiRetrofit instance and returns the observable
 * without subscribing, so nothing is sent until the presenter subscribes.
 */
package com.evnevan.superfarm.activity.modity_address

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.UpgradeAddressRequest
import com.google.gson.Gson

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class AddressModifyModel : BaseModel(), AddressModifyContract.Model {

    override fun addUserAddress(request: UpgradeAddressRequest): Observable<BaseRepose<Any>> {
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(request))
        return ApiRetrofit.retrofit.create(ApiServer::class.java).addAddress(requestBody)
    }

    /**
     * No body is built here; the id is passed straight as the ApiServer method's argument.
     */
    override fun deleteAddress(addressId: Int): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).deleteAddress(addressId)
    }

    override fun upgradeAddress(request: AddressResponse):Observable<BaseRepose<Any>> {
        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), Gson().toJson(request))
        return ApiRetrofit.retrofit.create(ApiServer::class.java).upgradeAddress(requestBody)
    }
}
