/*
 * Gathers every rice-field home-page request in one class: reading home and friend data, field
 * operations, harvest, reset, check-in, renaming and stealing energy. Each method sends its own
 * action name, the caller's dataString and a constant third argument to a matching
 * ApiRetrofit2.service method. Each returns the Observable after
 * compose(RxScheduler.obsIo2Main()). The class holds no state, so calls can come in any order.
 */
package com.evnevan.superfarm.rice.manage

import com.evnevan.core.net.RxScheduler
import com.evnevan.superfarm.rice.ApiRetrofit2
import com.evnevan.superfarm.rice.model.RiceFriendModel
import com.evnevan.superfarm.rice.model.RiceHandleModel
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.evnevan.superfarm.rice.model.RiceHomeModel
import com.evnevan.superfarm.rice.model.RiceSignModel
import com.evnevan.superfarm.rice.model.RiceStealModel

import io.reactivex.Observable

/**
 * 稻田 首页数据管理
 *
 */
class RiceHomeManager {

    /**
     *  获取稻田首页数据
     *
     */
    fun getRiceHomeData(dataString:String): Observable<RiceHomeModel>{
        // Unlike RiceHandleManager.getRiceHomeData, the request body comes from the caller.
        return ApiRetrofit2.service.getRiceHomeData("fieldsInfo",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     *  获取好友数据
     *
     */
    fun getRiceFriendData(dataString:String): Observable<RiceFriendModel>{
        return ApiRetrofit2.service.getFriendData("friendsInfo",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     * 获取操作后的返回对象
     *
     *
     */
    fun getRiceHandleData(dataString:String):Observable<RiceHandleModel>{
        // The "operationFields" action answers with a RiceHandleModel.
        return ApiRetrofit2.service.getRiceHandleData("operationFields",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     * 获取收获后的返回对象
     *
     *
     */
    fun getRiceharvestData(dataString:String):Observable<RiceHarvestModel>{
        // The "harvestFields" action answers with a RiceHarvestModel.
        return ApiRetrofit2.service.getRiceHarvestData("harvestFields",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     * 获取重置稻田后的返回对象
     *
     *
     */
    fun getRiceReworkData(dataString:String):Observable<RiceHomeModel>{
        // A reset answers with the same RiceHomeModel as the home-page load, so callers can
        // refresh the home view from it.
        return ApiRetrofit2.service.getRiceReworkData("resetFields",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     * 获取签到后的返回对象
     *
     *
     */
    fun checkInEnergyData(dataString:String):Observable<RiceSignModel>{
        // The method name says energy, but the action sent is "checkInFields" and the answer is a
        // RiceSignModel.
        return ApiRetrofit2.service.checkInFieldsData("checkInFields",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     * 更新稻田名字
     *
     *
     */
    fun updateFieldsData(dataString:String):Observable<RiceHarvestModel>{
        // A rename reuses RiceHarvestModel as its answer type.
        return ApiRetrofit2.service.updateFieldsData("fieldsResetName",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     * 偷好友能量
     *
     * @param dataString 请求数据
     */
    fun stealEnergyData(dataString:String):Observable<RiceStealModel>{
        // The "stealEnergy" action answers with a RiceStealModel.
        return ApiRetrofit2.service.stealEnergyData("stealEnergy",dataString,"API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }
}
