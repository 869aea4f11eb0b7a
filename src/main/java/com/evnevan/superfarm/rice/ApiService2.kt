/*
 * Declares the Retrofit interface for the farm backend. Every method is a form-encoded POST to the
 * same relative path with the three fields command, data and sign. Because the path and fields
 * never vary, calls differ only in the values passed in and the model type the response is
 * converted to. Each method returns an RxJava Observable, which with Retrofit's RxJava adapter
 * sends the request when it is subscribed to, not when the method is called. Some response types
 * are shared: updateFieldsData and getRiceHarvestData both yield RiceHarvestModel, and
 * getRiceReworkData and getRiceHomeData both yield RiceHomeModel.
 */
package com.evnevan.superfarm.rice

import com.evnevan.superfarm.rice.model.RiceAddressListModel
import com.evnevan.superfarm.rice.model.RiceAddressModel
import com.evnevan.superfarm.rice.model.RiceEnergyRecorModel
import com.evnevan.superfarm.rice.model.RiceExchangeRecordModel
import com.evnevan.superfarm.rice.model.RiceFriendModel
import com.evnevan.superfarm.rice.model.RiceHandleModel
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.evnevan.superfarm.rice.model.RiceHomeModel
import com.evnevan.superfarm.rice.model.RiceSignModel
import com.evnevan.superfarm.rice.model.RiceStealModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Callers pass command, data and sign as ready-made strings. The interface does no serialization
 * or signing, only form-urlencoding of the three values.
 */
interface ApiService2 {

    /**
     * Returns RiceSignModel. The trailing ? in the path adds no query parameters, because every
     * value travels in the form body.
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun checkInFieldsData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceSignModel>

    /**
     * 空地变种子
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun updateFieldsData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceHarvestModel>

    /**
     * 查询种子
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getRiceHandleData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceHandleModel>

    /**
     * 种子变成果实
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getRiceReworkData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceHomeModel>

    /**
     * 收取成熟稻米
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getRiceHarvestData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceHarvestModel>

    /**
     * 查询首页收米列表
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getRiceHomeData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceHomeModel>

    /**
     * 获取兑换记录列表
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getExchangeListData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceExchangeRecordModel>

    /**
     * 获取活力值记录列表
     */
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getEnergyListData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceEnergyRecorModel>

    // 获取好友列表
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getFriendData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceFriendModel>

    // 偷取好友能量
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun stealEnergyData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceStealModel>

    //添加地址
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getAddressData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceAddressModel>

    //查询地址列表
    @FormUrlEncoded
    @POST("farm/api/request?")
    fun getAddressListData(
        @Field("command") command: String,
        @Field("data") data: String,
        @Field("sign") sign: String
    ): Observable<RiceAddressListModel>

}
