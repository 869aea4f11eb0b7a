/*
 * Fetches address data through two calls. Each sends a fixed action name, the caller's dataString
 * and a constant third argument to ApiRetrofit2.service. Each then returns the typed Observable
 * after applying compose(RxScheduler.obsIo2Main()).
 */
package com.evnevan.superfarm.rice.manage

import com.evnevan.core.net.RxScheduler
import com.evnevan.superfarm.rice.ApiRetrofit2
import com.evnevan.superfarm.rice.model.RiceAddressListModel
import com.evnevan.superfarm.rice.model.RiceAddressModel

import io.reactivex.Observable

/**
 * 稻田 地址数据管理
 *
 */
class RiceAddressManager {
    /**
     *  获取联系方式
     *
     *  @param dataString 请求数据
     */
    fun getAddressData(dataString:String):Observable<RiceAddressModel>{
        // dataString is passed through unchanged with no checks or encoding, so callers must
        // already have it in the form the service expects.
        return ApiRetrofit2.service.getAddressData("exchangeFields",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     *  获取地址列表
     *
     *  @param dataString 请求数据
     */
    fun getAddressListData(dataString:String):Observable<RiceAddressListModel>{
        // This is the same path as getAddressData, but the action is "userAddress" and the result
        // type is RiceAddressListModel.
        return ApiRetrofit2.service.getAddressListData("userAddress",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }
}
