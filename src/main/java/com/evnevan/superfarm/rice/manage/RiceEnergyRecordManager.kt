/*
 * Requests the energy record list by sending the "energyRecord" action with the caller's
 * dataString to ApiRetrofit2.service.
 */
package com.evnevan.superfarm.rice.manage

import com.evnevan.core.net.RxScheduler
import com.evnevan.superfarm.rice.ApiRetrofit2
import com.evnevan.superfarm.rice.model.RiceEnergyRecorModel

import io.reactivex.Observable

class RiceEnergyRecordManager {

    /**
     * 获取能量记录的数据
     *
     * @param dataString 数据
     * @return  能量记录模型对象
     */
    fun getEnergyListData(dataString:String):Observable<RiceEnergyRecorModel>{
        // The Observable is returned without being subscribed to. The caller subscribes and
        // handles both results and errors.
        return ApiRetrofit2.service.getEnergyListData("energyRecord",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }
}
