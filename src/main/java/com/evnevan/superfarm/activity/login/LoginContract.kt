/*
 * Groups the three MVP roles of the login screen. Clicks in the View call the Presenter, the
 * Presenter asks the Model for network Observables, and results come back to the View through
 * loginSuccess or showSuccessInfo.
 */
package com.evnevan.superfarm.activity.login

import com.evnevan.core.mvp.IModel
import com.evnevan.core.mvp.IPresenter
import com.evnevan.core.mvp.IView
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.SmsCodeRepose
import com.evnevan.superfarm.entity.UserInfoRep

import io.reactivex.Observable

class LoginContract {

  interface Model : IModel {
    fun smsCode(phone: String): Observable<BaseRepose<SmsCodeRepose>>
    fun register(phone: String, captcha: String): Observable<BaseRepose<UserInfoRep>>
    fun wechatRegister(code: String): Observable<BaseRepose<UserInfoRep>>
  }


  interface View : IView {
    fun loginSuccess(t: UserInfoRep)
    fun showSuccessInfo(msg: String)
  }

  interface Presenter : IPresenter {
    fun requestSmsCode(phone: String)
    fun registerUsr(phone: String, captcha: String)
    fun weChatRegisterUsr(code: String)
  }

}
