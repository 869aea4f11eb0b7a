/*
 * Shows the user's profile header and a set of shortcut rows that open other screens, with
 * login-only rows sending a logged-out user to the login screen instead. Login state comes from
 * values stored in preferences: an empty userId means logged out, and userInfo holds the profile
 * as JSON. lazyLoad fills the header from those values. initView asks the presenter for a
 * customer-service key, subscribes to LoginEvent and wires the click handlers. The presenter
 * reports the key back through setAdminServiceKey, which sets up the BotKit client.
 */
package com.evnevan.superfarm.fragment.personal

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.evnevan.core.glide.GlideApp
import com.evnevan.core.mvp.BaseMvpFragment
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MallOrderActivity
import com.evnevan.superfarm.activity.TalkActivity
import com.evnevan.superfarm.activity.WebActivity
import com.evnevan.superfarm.activity.about.AboutActivity
import com.evnevan.superfarm.activity.adopt_order_state.AdoptOrderStateActivity
import com.evnevan.superfarm.activity.commodity_basket.BasketActivity
import com.evnevan.superfarm.activity.favorite_history.FavoriteHistoryActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.activity.mine.MineActivity
import com.evnevan.superfarm.entity.UserInfoRep
import com.evnevan.superfarm.event_bus.LoginEvent
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.rice.activity.RiceHomeActivity
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.Gson
import com.paradigm.botkit.BotKitClient
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_personal.*

@SuppressLint("CheckResult")
class PersonalFragment : BaseMvpFragment<PersonalPresenter>(), PersonalContract.View {

    override fun getLayoutId() = R.layout.fragment_personal

    companion object {
        /**
         * Always attaches an empty Bundle, so later code can read or add to arguments without a
         * null check.
         */
        fun getInstance(): PersonalFragment {
            val fragment = PersonalFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    // Backed by the "user_id" preference with an empty default. An empty value is treated as
    // logged out by every login check in this class.
    private var userId: String by Preference("user_id", "")
    // Profile JSON that lazyLoad parses into UserInfoRep; it is only read when userId is not
    // empty.
    private var userInfo: String by Preference("user_info", "")
    // Passed unchanged to RiceHomeActivity when a logged-in user opens the farm.
    private var gameUserId: String by Preference(PrefConsts.MIME_USER_ID, "")

    override fun createPresenter(): PersonalPresenter {
        return PersonalPresenter(this)
    }

    // Rebuilds the header from stored preferences. It runs again from the LoginEvent handler on
    // logout, so the logged-out branch also resets a header that was filled earlier.
    override fun lazyLoad() {
        if (!TextUtils.isEmpty(userId)) {
            val userInfoRep = Gson().fromJson(userInfo, UserInfoRep::class.java)
            // If parsing yields null, the safe call skips the block and the header keeps whatever
            // it showed before.
            userInfoRep?.run {
                // With no headImgUrl the avatar is left unchanged. A logged-in avatar uses
                // CenterCrop, while the logged-out default and the LoginEvent path use CircleCrop.
                headImgUrl?.let {
                    GlideApp.with(iv_user_avatar.context)
                        .load(headImgUrl)
                        .placeholder(R.drawable.ic_avatar)
                        .transform(CenterCrop())
                        .into(iv_user_avatar)
                }
                tv_user_name.text = nickName
            }
        } else {
            // Logged-out state: a prompt text plus the default avatar, loaded through Glide so it
            // gets the circular crop.
            tv_user_name.text = getString(R.string.please_login)
            GlideApp.with(iv_user_avatar.context)
                .load(R.drawable.ic_avatar)
                .transform(CircleCrop())
                .into(iv_user_avatar)
        }

    }

    override fun initView() {

        // The result does not come back here; the presenter delivers it through
        // setAdminServiceKey.
        mPresenter.getAdminServiceKey()

        // The stream passes through safeDisposable with this fragment before subscribing; the
        // returned Disposable is not stored.
        addRxBusListener()

        // Name and avatar share the same rule: a logged-out user goes to login, a logged-in one to
        // MineActivity.
        tv_user_name.setOnClickListener {
            if (TextUtils.isEmpty(userId)) {
                jump2Login()
            } else {
                jump2Mine()
            }
        }

        iv_user_avatar.setOnClickListener {
            if (TextUtils.isEmpty(userId)) {
                jump2Login()
            } else {
                jump2Mine()
            }
        }


        rl_about.setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, AboutActivity::class.java))
            }
        }

        rl_adopt_favorites.setOnClickListener {
            activity?.let {
                // The type picks FavoriteHistoryActivity's list. TYPE_MERCHANT is also used by
                // rl_follow_merchant, so both open the same list.
                FavoriteHistoryActivity.startAction(it, FavoriteHistoryActivity.TYPE_ADOPT)
            }
        }

        rl_commodity_favorites.setOnClickListener {
            activity?.let {
                FavoriteHistoryActivity.startAction(it, FavoriteHistoryActivity.TYPE_COMMODITY)
            }
        }

        rl_merchant_favorites.setOnClickListener {
            activity?.let {
                FavoriteHistoryActivity.startAction(it, FavoriteHistoryActivity.TYPE_MERCHANT)
            }
        }

        rl_look_history.setOnClickListener {
            activity?.let {
                FavoriteHistoryActivity.startAction(it, FavoriteHistoryActivity.TYPE_HISTORY)
            }
        }
        // Uses LoginActivity.startAction instead of jump2Login but makes the same logged-in check.
        rl_my_farm.setOnClickListener {
            activity?.let {
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.startAction(it)
                } else {
                    RiceHomeActivity.startRiceHome(it, gameUserId)
                }
            }
        }

        // goLogin returns true only after it has started the login screen, so the order screen
        // opens only for a logged-in user.
        fl_preparing.setOnClickListener {
            if(!goLogin()) {
                // The second argument is the order-state code for the opened list. The other
                // status rows differ only in title and code.
                activity?.let { act -> AdoptOrderStateActivity.startAction(act, getString(R.string.string_preparing), "PREPARING") }
            }

        }
        fl_adopting.setOnClickListener {
            if(!goLogin()) {
                activity?.let { act -> AdoptOrderStateActivity.startAction(act, getString(R.string.string_adopting), "ADPOTING") }
            }
        }
        fl_wait_pickup.setOnClickListener {
            if(!goLogin()){
                activity?.let { act -> AdoptOrderStateActivity.startAction(act, getString(R.string.string_wait_pickup), "WAIT_PICK_UP") }
            }
        }
        fl_wait_receive.setOnClickListener {
            if(!goLogin()){
                activity?.let { act -> AdoptOrderStateActivity.startAction(act, getString(R.string.string_wait_receive), "WAIT_RECEIVE") }
            }
        }
        fl_completed.setOnClickListener {
            if(!goLogin()){
                activity?.let { act -> AdoptOrderStateActivity.startAction(act, getString(R.string.string_adopt_complete), "COMPLETED") }
            }
        }

        // These rows use safe calls, so a layout without the view just skips the listener.
        rl_my_basket?.setOnClickListener {
            if (userId.isEmpty()) {
                jump2Login()
            } else {
                BasketActivity.startAction(it.context)

            }
        }

        rl_follow_merchant?.setOnClickListener {
            if (TextUtils.isEmpty(userId)) {
                jump2Login()
            } else {
                FavoriteHistoryActivity.startAction(it.context, FavoriteHistoryActivity.TYPE_MERCHANT)
            }
        }

        rl_mall_order?.setOnClickListener {
            if (userId.isEmpty()) {
                jump2Login()
            } else {
                activity?.let {
                    it.startActivity(Intent(it, MallOrderActivity::class.java))
                }
            }
        }

        rl_connect_service?.setOnClickListener {
            if (userId.isEmpty()) {
                jump2Login()
            } else {
                TalkActivity.startAction(it.context, getString(R.string.total_customer_service))
            }
        }

        // Opens without any login check, unlike the rows around it.
        rl_apply_for?.setOnClickListener {
            activity?.let { act ->
                WebActivity.startAction(
                    act,
                    getString(R.string.apply_for_entry),
                    "http://merchant.farm.example/user/register#/user/register"
                )
            }
        }
    }

    private fun jump2Mine() {
        activity?.run {
            startActivity(Intent(this, MineActivity::class.java))
        }
    }

    private fun jump2Login() {
        activity?.run {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    // On logout, lazyLoad re-reads preferences and shows the logged-out header. On login, the
    // header is filled straight from the event's nickName and imageUrl rather than from stored
    // userInfo.
    private fun addRxBusListener(): Disposable {
        return RxBus.toObservable(LoginEvent::class.java)
            .safeDisposable(this)
            .subscribe { loginEvent: LoginEvent? ->
                loginEvent?.run {
                    if(logout) {
                        lazyLoad()
                    }else {
                        tv_user_name.text = nickName
                        imageUrl?.let {
                            GlideApp.with(this@PersonalFragment).load(it).transform(
                                CircleCrop()).into(iv_user_avatar)
                        }
                    }
                }

            }
    }

    // With an empty userId and no attached activity it returns false. The caller's own
    // activity?.let then does nothing, so no screen opens.
    private fun goLogin():Boolean {
        if(TextUtils.isEmpty(userId)){
            activity?.let { LoginActivity.startAction(it);return true }
        }
        return false
    }

    // A null or empty key falls back to the built-in credential string; otherwise the presenter's
    // key is used. activity may be null if the fragment is already detached.
    override fun setAdminServiceKey(key: String?) {
        if (TextUtils.isEmpty(key)) {
            BotKitClient.getInstance().init(activity, "MTUzMTEjOTg5MzNkMzQtYjU4MS00ZjM5LTg4MjctOWNiMTg0NDg1MDM2IzgyZWJlN2UwLWNlYTEtNDU2OC1iMGNhLWI4ZmYzYTA5Mzc4OCNiYzdkMGRkZTBiMjQ4MDM5NDJjMGJlZWJlMGUxMmUyNQ==")
        } else {
            BotKitClient.getInstance().init(activity, key)
        }
    }

}
