/*
 * Declares the MVP contract for the mine screen. The presenter turns a profile edit or an avatar
 * file into model calls that return RxJava observables of BaseRepose-wrapped results, then reports
 * the outcome through the view.
 */
package com.evnevan.superfarm.activity.mine

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.UpgradeUserInfoRequest
import com.evnevan.superfarm.entity.UserInfoRep
import io.reactivex.Observable
import okhttp3.RequestBody
import java.io.File

class MineContract {

    interface View : IView {

        /** 修改个人信息的结果 */
        fun upgradeUserInfo(success:Boolean,userInfo:UserInfoRep? = null)

        /** 更改了用户头像 */
        fun upgradeAvatarUrl(avatarUrl:String)
    }

    interface Model : IModel {
        /** 修改个人资料 */
        fun upgradeUserInfo(request:UpgradeUserInfoRequest): Observable<BaseRepose<UserInfoRep>>

        /** 上传头像 */
        fun uploadUserAvatar(requestBody:RequestBody): Observable<BaseRepose<String>>
    }


    interface Presenter : IPresenter {

        /** 修改个人资料 */
        fun upgradeInfo (request:UpgradeUserInfoRequest)

        /** 上传头像 */
        fun uploadAvatar(file:File)
    }

}
