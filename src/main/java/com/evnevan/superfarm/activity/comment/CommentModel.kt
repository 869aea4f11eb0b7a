/*
 * Fetches a commodity's comments by passing its id to the commodityComments call on a Retrofit
 * service created from the shared ApiRetrofit instance; the request only runs once the returned
 * Observable is subscribed.
 */
package com.evnevan.superfarm.activity.comment

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.CommentResponse
import io.reactivex.Observable

class CommentModel : BaseModel(), CommentContract.Model {
    override fun getCommodityComments(commodityId: Int): Observable<BaseRepose<MutableList<CommentResponse>>> {
        return ApiRetrofit.retrofit.create(ApiServer::class.java).commodityComments(
            commodityId
        )
    }
}
