/*
 * Makes the same two service calls as RiceHomeManager's home and friend methods, but takes no
 * arguments. Both request bodies are literals written into the code.
 */
package com.evnevan.superfarm.rice.manage

import com.evnevan.core.net.RxScheduler
import com.evnevan.superfarm.rice.ApiRetrofit2
import com.evnevan.superfarm.rice.model.RiceFriendModel
import com.evnevan.superfarm.rice.model.RiceHomeModel

import io.reactivex.Observable

/**
 * 稻田 操作页面数据管理
 *
 */
class RiceHandleManager {

    /**
     *  获取稻田首页数据
     *
     */
    fun getRiceHomeData(): Observable<RiceHomeModel>{
        // The body "{userId:11}" is fixed, so this request is identical on every call whoever the
        // user is.
        return ApiRetrofit2.service.getRiceHomeData("fieldsInfo","{userId:11}","API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }

    /**
     *  获取好友数据
     *
     */
    fun getRiceFriendData(): Observable<RiceFriendModel>{
        // The body "{fieldsId:1}" is fixed, so this always asks for the friends of the same field.
        return ApiRetrofit2.service.getFriendData("friendsInfo","{fieldsId:1}","API_SIGN_KEY_PLACEHOLDER").compose(RxScheduler.obsIo2Main())
    }
}
