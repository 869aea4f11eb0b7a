/*
 * Asks LoginModel for an SMS code or a registration, by phone and captcha or by WeChat code, and
 * reports the result to the view. Each request is bound to the view's lifecycle through
 * simpleTransform and subscribed with an RxHttpObserver whose errors go to showDefaultMsg.
 */
package com.evnevan.superfarm.activity.login

import androidx.lifecycle.LifecycleOwner

import com.evnevan.core.mvp.BasePresenter
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.SmsCodeRepose
import com.evnevan.superfarm.entity.UserInfoRep
import com.evnevan.superfarm.extension.simpleTransform
import com.evnevan.superfarm.rx.RxHttpObserver

import io.reactivex.Observable

class LoginPresenter(mView: LoginContract.View) :
    BasePresenter<LoginContract.Model, LoginContract.View>(mView),
    LoginContract.Presenter {

  override fun createModel(): LoginContract.Model = LoginModel()

  override fun requestSmsCode(phone: String) {
    // mView must also be a LifecycleOwner, or the cast throws ClassCastException.
    mModel.smsCode(phone)
        .simpleTransform(mView as LifecycleOwner)
        .subscribe(object : RxHttpObserver<SmsCodeRepose>(mView) {
          // Success shows a fixed confirmation text; the SmsCodeRepose itself is not used.
          override fun onSuccess(t: SmsCodeRepose?) = mView.showSuccessInfo("验证码已发送")

          override fun onError(msg: String) = mView.showDefaultMsg(msg)
        })
  }

  /**
   * Phone and WeChat registration differ only in the model call they pass to login.
   */
  override fun registerUsr(phone: String, captcha: String) = login(mModel.register(phone, captcha))

  override fun weChatRegisterUsr(code: String) = login(mModel.wechatRegister(code))

  // Both ways of logging in end in loginSuccess with the user the server answers.
  private fun login(observable: Observable<BaseRepose<UserInfoRep>>) {
    observable
        .simpleTransform(mView as LifecycleOwner)
        .subscribe(object : RxHttpObserver<UserInfoRep>(mView) {
          override fun onSuccess(t: UserInfoRep?) {
            // A successful answer whose data is null calls nothing on the view.
            t?.let { mView.loginSuccess(it) }
          }

          override fun onError(msg: String) = mView.showDefaultMsg(msg)
        })
  }
}
