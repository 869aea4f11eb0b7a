/*
 * Drives the mine screen's two server actions, profile updates and avatar uploads. Each goes
 * through MineModel, is passed through simpleTransform with the view as its LifecycleOwner, and
 * ends in RxHttpObserver callbacks that update the view. The view must therefore also implement
 * LifecycleOwner, or the cast throws.
 */
package com.evnevan.superfarm.activity.mine

import androidx.lifecycle.LifecycleOwner
import com.evnevan.core.mvp.BasePresenter
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.entity.UpgradeUserInfoRequest
import com.evnevan.superfarm.entity.UserInfoRep
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class MinePresenter(mView:MineContract.View) :BasePresenter<MineContract.Model,MineContract.View>(mView),MineContract.Presenter{

    /**
     * The persisted user id, read through the Preference delegate under the key user_id and sent
     * with each avatar upload.
     */
    private var userId:String by Preference("user_id","")

    override fun createModel(): MineContract.Model {
        return  MineModel()
    }

    override fun upgradeInfo (request:UpgradeUserInfoRequest){
        mModel.upgradeUserInfo(request)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object :RxHttpObserver<UserInfoRep>(mView){
                override fun onSuccess(k: UserInfoRep?) {
                    // A successful response with null data calls nothing on the view.
                    k?.let {
                        mView.upgradeUserInfo(true,it)
                    }
                }
                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                    mView.upgradeUserInfo(false)
                }
            })
    }

    override fun uploadAvatar(file:File){
        // Multipart form with the file in part img, named avatarImg, plus a userId text part.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("img", "avatarImg", RequestBody.create(MediaType.parse("image/*"), file)
            ).addFormDataPart("userId", userId)
        val requestBody = builder.build()
        mModel.uploadUserAvatar(requestBody)
            .simpleTransform(mView as LifecycleOwner)
            .subscribe(object :RxHttpObserver<String>(mView){
                override fun onSuccess(k: String?) {
                    k?.let {
                        mView.upgradeAvatarUrl(k)
                    }
                }
                // A failed upload only shows the message, and the view's avatar is not changed.
                override fun onError(msg: String) {
                    mView.showDefaultMsg(msg)
                }
            })
    }

}
