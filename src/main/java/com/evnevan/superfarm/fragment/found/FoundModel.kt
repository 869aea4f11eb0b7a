/*
 * Implements FoundContract.Model by creating an ApiServer from the shared ApiRetrofit.retrofit on
 * each call. It returns that Observable unchanged, with no scheduling, mapping or error handling.
 * The list call reads the user id from a stored preference, while the follow and like calls send
 * the userId they are given.
 */
package com.evnevan.superfarm.fragment.found

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.DiscoverResponse

import io.reactivex.Observable

class FoundModel : BaseModel(), FoundContract.Model {
    /**
     * Backed by a Preference delegate under the key user_id, so each read of userId goes through
     * the delegate instead of a cached field.
     */
    private var userId by Preference("user_id", "")

    /**
     * This is the only method here that uses the preference-backed userId.
     */
    override fun discoverList(): Observable<BaseRepose<List<DiscoverResponse>>> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .discoveryList(userId)
    }

    /**
     * The userId parameter shadows the class property, so this call and the three below send the
     * caller's id, not the stored one.
     */
    override fun followAdd(discoverId: Int, merchantId: Int, userId: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .discoveryFollowAdd(discoverId, merchantId, userId)
    }

    override fun followCancel(discoverId: Int, merchantId: Int, userId: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .discoveryFollowCancel(discoverId, merchantId, userId)
    }

    override fun likeGive(discoverId: Int, userId: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .discoveryLikeGive(discoverId, userId)
    }

    override fun likeCancel(discoverId: Int, userId: String): Observable<BaseRepose<Any>> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .discoveryLikeCancel(discoverId, userId)
    }
}
