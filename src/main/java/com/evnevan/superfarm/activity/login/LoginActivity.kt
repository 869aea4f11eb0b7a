/*
 * Drives the login screen, where the user logs in with a phone number and SMS code or through
 * WeChat authorization, and each route is handed to LoginPresenter. Requesting a code locks its
 * button behind a 60-second CountDownTimer, and onDestroy cancels that timer. A WeChat login
 * starts here through the SDK, and its code arrives later as a String on RxBus, where the listener
 * registered in initView picks it up. On success, loginSuccess stores the user in preferences,
 * posts a LoginEvent, passes the user to BotKitClient and closes the screen.
 */
package com.evnevan.superfarm.activity.login

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.MenuItem
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.WebActivity
import com.evnevan.superfarm.entity.UserInfoRep
import com.evnevan.superfarm.event_bus.LoginEvent
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.google.gson.Gson
import com.paradigm.botkit.BotKitClient
import com.paradigm.botlib.VisitorInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseMvpActivity<LoginPresenter>(), LoginContract.View {
  // Each read and write of these delegated fields goes to stored preferences under the given key,
  // and an empty string is the default.
  private var userId: String by Preference("user_id", "")
  private var gameUserId: String by Preference(PrefConsts.MIME_USER_ID, "")
  private var nickName: String by Preference("nick_name", "")
  private var loginInfo: String by Preference("user_info", "")
  private var avatarUrl: String by Preference("user_avatar", "")

  companion object {
    fun startAction(context: Context) {
      context.startActivity(Intent(context, LoginActivity::class.java))
    }
  }

  override fun getLayoutId(): Int = R.layout.activity_login

  override fun loginSuccess(t: UserInfoRep) {
    // A null field in the response is skipped, so the value stored earlier stays, and the same id
    // fills both userId and gameUserId.
    t.userId?.run { userId = this; gameUserId = this }
    t.nickName?.run { nickName = this }
    t.headImgUrl?.run { avatarUrl = this }
    // The whole response is stored as JSON and overwritten on every success.
    loginInfo = Gson().toJson(t)
    // The event carries the avatar from the response but the stored nickname, which is the earlier
    // value when the response had none.
    RxBus.post(LoginEvent(t.headImgUrl, nickName))

    val visitor = VisitorInfo()
    visitor.userId = t.userId
    visitor.nickName = t.nickName
    visitor.phone = t.phoneNo
    BotKitClient.getInstance().setVisitor(visitor)

    finish()
  }

  override fun showSuccessInfo(msg: String) {
    showToast(this, msg)
  }

  override fun createPresenter(): LoginPresenter = LoginPresenter(this)

  override fun onDestroy() {
    downTimer.cancel()
    super.onDestroy()
  }

  // 60-second countdown before another SMS code can be requested
  private val downTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
    override fun onFinish() {
      tv_request_code.isEnabled = true
      tv_request_code.text = getString(R.string.login_request_code)
      tv_request_code.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.colorTextGreen))
    }

    override fun onTick(millisUntilFinished: Long) {
      // Shows whole seconds, rounded down: 59400 ms left displays 59.
      tv_request_code.text = getString(R.string.login_code_time, millisUntilFinished / 1000)
    }
  }

  override fun initView() {
    initToolbar(toolbar_login, true, "")
    StatusBarUtil2.darkMode(this, ContextCompat.getColor(this, R.color.colorTextGrayF5), 1f)
    addRxBusListener()
    tv_login_confirm.setOnClickListener {
      // Both fields must be non-empty, though a field holding only spaces passes, and the keyboard
      // is hidden in either branch.
      if (edt_login_usr.text.toString() != "" && edt_verify_code.text.toString() != "") {
        mPresenter.registerUsr(edt_login_usr.text.toString(), edt_verify_code.text.toString())
      } else {
        showToast(this, getString(R.string.login_tip))
      }
      closeKeyBord(edt_login_usr, this)
      closeKeyBord(edt_verify_code, this)
    }

    tv_request_code.setOnClickListener {
      if (edt_login_usr.text.toString() == "") {
        showToast(this, getString(R.string.login_phone_empty))
      } else {
        // The button stays disabled until the timer's onFinish enables it again 60 seconds later,
        // whether or not the SMS request succeeds.
        it.isEnabled = false
        (it as TextView).setTextColor(resources.getColor(R.color.colorTextGrayBF))
        downTimer.start()
        mPresenter.requestSmsCode(edt_login_usr.text.toString())
      }
    }

    tv_wx_login.setOnClickListener {
      // This only starts WeChat authorization, and the login completes when the returned code
      // comes back over RxBus to addRxBusListener.
      val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
      if (api.isWXAppInstalled) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "superfarm_wxlogin"
        api.sendReq(req)
      } else {
        showToast(this, getString(R.string.wx_no_install))
      }
    }

    tv_agreement?.setOnClickListener {
      WebActivity.startAction(this, getString(R.string.agreement_protocol), "http://agreement.example")
    }
    tv_agreement2?.setOnClickListener {
      WebActivity.startAction(this, getString(R.string.privacy_protocol), "http://privacy.example")
    }
  }


  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item?.itemId) {
      // Up navigation closes the screen, and super is still called afterwards.
      android.R.id.home -> finish()
    }
    return super.onOptionsItemSelected(item)
  }

  // Receives the WeChat login code posted on the bus and registers with it
  private fun addRxBusListener(): Disposable {
    // Every String posted on the bus is treated as a WeChat code and sent to weChatRegisterUsr.
    return RxBus.toObservable(String::class.java)
        .safeDisposable(this)
        .subscribe {
          mWxLoginCode = it
          mPresenter.weChatRegisterUsr(mWxLoginCode)
        }
  }

  private lateinit var mWxLoginCode: String
}
