/*
 * Gives the personal screen its model: it builds an ApiServer client and returns the admin-service
 * call as an Observable of a wrapped string.
 */
package com.evnevan.superfarm.fragment.personal

import com.evnevan.core.mvp.BaseModel
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.entity.BaseRepose
import io.reactivex.Observable

class PersonalModel : BaseModel(), PersonalContract.Model {

    /**
     * Each call creates a new ApiServer proxy from ApiRetrofit.retrofit.
     */
    override fun adminServiceKey(): Observable<BaseRepose<String>> =
            ApiRetrofit.retrofit.create(ApiServer::class.java).adminService()

}
