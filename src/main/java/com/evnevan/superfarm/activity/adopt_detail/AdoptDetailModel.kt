/*
 * Fetches one adoptable item's detail by passing the item id and coordinates, as strings, to
 * ApiServer.adoptDetail through a service created from the shared Retrofit instance; no JSON body
 * is built here.
 */
package com.evnevan.superfarm.activity.adopt_detail

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AdoptDetailResponse
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class AdoptDetailModel : BaseModel(),AdoptDetailContract.Model {
    override fun adoptDetail(itemId: String, latitude: String, longitude: String): Observable<BaseRepose<AdoptDetailResponse>> {
        val apiServer = ApiRetrofit.retrofit.create(ApiServer::class.java)
        return apiServer.adoptDetail(itemId,latitude,longitude)
    }
}
