/*
 * Supplies the address list by creating the ApiServer Retrofit service and calling its
 * userAllAddress with the stored user id.
 */
package com.evnevan.superfarm.activity.address

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class AddressModel : BaseModel(), AddressContract.Model {
    /**
     * Delegated to Preference under "user_id" with an empty default, and read again on each call.
     */
    private var userId  by Preference("user_id", "")
    override fun userAllAddress(): Observable<BaseRepose<List<AddressResponse>>> =
        ApiRetrofit.retrofit.create(ApiServer::class.java).userAllAddress(userId)
}
