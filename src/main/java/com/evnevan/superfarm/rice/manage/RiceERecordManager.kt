/*
 * Requests the exchange record list by sending the "exchangeList" action with the caller's
 * dataString to ApiRetrofit2.service.
 */
package com.evnevan.superfarm.rice.manage

import com.evnevan.core.net.RxScheduler
import com.evnevan.superfarm.rice.ApiRetrofit2
import com.evnevan.superfarm.rice.model.RiceExchangeRecordModel

import io.reactivex.Observable

class RiceERecordManager {
    /**
     * 获取兑换记录的数据
     *
     * @param dataString 数据
     * @return  兑换记录模型对象
     */
    fun getExchangeListData(dataString:String):Observable<RiceExchangeRecordModel>{
        // The Observable is returned without being subscribed to. The caller subscribes and
        // handles both results and errors.
        return ApiRetrofit2.service.getExchangeListData("exchangeList",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }
}
