/*
 * Shows a rice field, either the signed-in user's own or a friend's, and lets the user act on it
 * through a presenter. Each tap turns a few values into a small JSON map and passes it to the
 * presenter. Results come back through the contract's success callbacks, which update views, play
 * animations and most often request the field data again. getRiceHomeDataSuccess is the central
 * renderer: it caches the model that most click handlers read, then asks for the friend ranking.
 * The presenter is attached in initView before the first request and detached in onDestroy.
 */
package com.evnevan.superfarm.rice.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.evnevan.core.glide.GlideImageLoader
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.rice.adapter.RiceFriendAdapter
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.evnevan.superfarm.rice.contact.RiceHomeContract
import com.evnevan.superfarm.rice.interf.NameUpdateListener
import com.evnevan.superfarm.rice.interf.ReworkListener
import com.evnevan.superfarm.rice.model.RiceFriendModel
import com.evnevan.superfarm.rice.model.RiceHandleModel
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.evnevan.superfarm.rice.model.RiceHomeModel
import com.evnevan.superfarm.rice.model.RiceSignModel
import com.evnevan.superfarm.rice.model.RiceStealModel
import com.evnevan.superfarm.rice.presenter.RiceHomePresener
import com.evnevan.superfarm.rice.util.AnimationUtils
import com.evnevan.superfarm.rice.util.DialogUtils
import com.evnevan.superfarm.rice.util.HtmlUtils
import com.evnevan.superfarm.rice.util.JsonUtils
import com.evnevan.superfarm.rice.util.ToastUtils

import kotlinx.android.synthetic.main.activity_rice_home.*

import java.math.BigDecimal

/**
 * NameUpdateListener and ReworkListener are implemented here because the screen passes itself to
 * DialogUtils when renaming the field and after a failed harvest.
 */
class RiceHomeActivity : BaseActivity(), View.OnClickListener, RiceHomeContract.View,
        NameUpdateListener, ReworkListener {

    /**
     * Stored through the Preference delegate, default empty. Every own-field versus friend-field
     * decision compares this id with the loaded model's userId.
     */
    private var myUserId: String by Preference(PrefConsts.MIME_USER_ID, "")
    /**
     * Set to true after a steal succeeds and cleared by requestRiceData when the cached field is
     * the user's own. onResume reloads only while it is true, so a steal made on a friend's screen
     * can trigger a reload of the own-field screen through the shared preference key.
     */
    private var isReflush: Boolean by Preference(PrefConsts.IS_REFLUSH_FLAG, false)
    /**
     * Overwritten with the energy string on every field load; the default is "0".
     */
    private var totalEnergy: String by Preference(PrefConsts.MIME_ENERGY_TOTAL, "0")
    /**
     * Null until the first field response arrives. getRiceHomeDataSuccess treats null as the first
     * load of this screen.
     */
    private var mRiceHomeModel: RiceHomeModel? = null
    /**
     * Last ranking response, handed unchanged to the full ranking screen; still null if the
     * ranking has not loaded.
     */
    private var mRiceFriendModel: RiceFriendModel? = null
    /**
     * Created on first use, which is the attachView call in initView.
     */
    private val mPresenter: RiceHomePresener by lazy { RiceHomePresener() }

    /**
     * Sends the same replant request that clickRiceRework sends for state "3", keyed by the field
     * owner's id.
     */
    override fun rework() {
        mPresenter.getRiceReworkData(JsonUtils.toJson(hashMapOf("userId" to mRiceHomeModel?.data?.userId)))
    }

    /**
     * The new name is also passed on its own so that updateFieldsSuccess can show it without
     * reading it back from the response.
     */
    override fun updateName(name: String) {
        mPresenter.updateFieldsData(JsonUtils.toJson(hashMapOf("fieldsId" to mRiceHomeModel?.data?.fieldsId,
                "resetName" to name)), name)
    }

    override fun updateFieldsSuccess(name: String) {
        tv_user_name.text = name
    }

    /**
     * Disabling the bubble matters because getRiceHomeDataSuccess shows the friend's steal bubble
     * only while tv_sign_number is enabled, so the reload at the end does not offer it again. The
     * amounts are decimal strings subtracted with BigDecimal. For example, a cached "12.5" minus a
     * stolen "3" shows "9.5g" and "+3g". A non-numeric string makes BigDecimal throw.
     */
    override fun stealEnergySuccess(riceModel: RiceStealModel) {
        tv_sign_number.isEnabled = false
        tv_sign_number.alpha = 0.5f
        val oldEnegy = mRiceHomeModel?.data?.stealEnergy ?: throw NullPointerException()
        val newEnegy = riceModel.data.stealEnergy
        val surplusEnegy = BigDecimal(oldEnegy).subtract(BigDecimal(newEnegy)).toString()
        tv_sign_number.text = "${surplusEnegy}g"
        tv_sign_number_add.text = "+${newEnegy}g"
        tv_sign_number_add.visibility = View.VISIBLE
        AnimationUtils.startNumerAnimation(tv_sign_number_add)
        tv_rice_sign_info.visibility = View.INVISIBLE
        // Marks the user's own field as stale so that it reloads on its next onResume.
        isReflush = true
        // Reloads the field this screen was opened for, which is the friend's field.
        requestRiceData(intent.getStringExtra("userId"))
    }

    /**
     * At most seven rows are shown. With 10 friends, 7 rows appear and the "more" link is made
     * visible. With exactly 7, the link is also shown. With 6, all six rows appear and the link
     * keeps its layout visibility. A new adapter and layout manager are set on every call.
     */
    override fun getRiceFriendDataSuccess(riceModel: RiceFriendModel) {
        mRiceFriendModel = riceModel
        val list = riceModel.data.list
        tv_mine_rank.text = "第${riceModel.data.ranking}位"
        val shareList = ArrayList<RiceFriendModel.Data.FriendModel>()
        if (list.size >= 7) {
            shareList.addAll(list.take(7))
            tv_more_friends.visibility = View.VISIBLE
        } else {
            shareList.addAll(list)
        }
        // Reads the owner id from the cached field model, which getRiceHomeDataSuccess fills in
        // before it asks for this ranking.
        val adapter = RiceFriendAdapter(
                this,
                shareList,
                R.layout.item_energy_rank,
                mRiceHomeModel?.data?.userId ?: throw NullPointerException()
        )
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter

    }


    /**
     * Hides the check-in bubble before reloading. The reload shows it again only if the new
     * checkIn is still "0".
     */
    override fun checkInSuccess(riceModel: RiceSignModel) {
        tv_sign_number.visibility = View.GONE
        tv_rice_sign_info.visibility = View.GONE
        ToastUtils.show(riceModel.msg)
        requestRiceData(intent.getStringExtra("userId"))
    }

    /**
     * The handle panel is hidden whatever the outcome. An errorcode of "0" opens the success
     * dialog for this field. Any other code opens the failure dialog with this screen as its
     * listener.
     */
    override fun getRiceharvestSuccess(riceModel: RiceHarvestModel) {
        layout_rice_handle_info.visibility = View.GONE
        if (TextUtils.equals(riceModel.errorcode, "0")) {
            DialogUtils.showAcceptSuccessDialog(
                    this,
                    riceModel.data,
                    mRiceHomeModel?.data?.fieldsId ?: throw NullPointerException()
            )
        } else {
            //收割失败
            DialogUtils.showAcceptFailDialog(this, this, riceModel.errorcode)
        }
    }

    /**
     * Skips the very first resume, because initView already makes that request. After that it
     * reloads only when the shown field is the user's own and the refresh flag is set.
     */
    override fun onResume() {
        super.onResume()
        //重新请求用户数据
        if (mRiceHomeModel != null) {
            if (myUserId == mRiceHomeModel?.data?.userId && isReflush) {
                requestRiceData(myUserId)
            }
        }
    }

    /**
     * operateType is the JSON request built in clickRiceOperate, so the type code is parsed back
     * out of it. Codes "1" to "4" pick water, fertilizer, expel or weed. Any other code plays no
     * animation but still reloads.
     */
    override fun getRiceHandleDataSuccess(riceModel: RiceHandleModel, operateType: String) {
        val type = JsonUtils.getMap(operateType)["type"]
        val adddEnegy = riceModel.data.energy

        when (type) {
            "1" -> {
                waterFertilizie(true, adddEnegy)
            }
            "2" -> {
                waterFertilizie(false, adddEnegy)
            }
            "3" -> {
                riceExpell(adddEnegy)
            }
            "4" -> {
                riceWeed(adddEnegy)
            }
        }
        // Always reloads with the signed-in user's id, since the action buttons appear only on the
        // own field.
        requestRiceData(myUserId)
    }

    /**
     * Water and fertilizer share the can and effect image views and swap their drawables. Each has
     * its own gain label, so water with "5" shows "+5g" on the water label only.
     */
    fun waterFertilizie(water: Boolean, addEnergy: String) {
        if (water) {
            iv_water_can.setImageResource(R.drawable.icon_water_can)
            iv_water_show.setImageResource(R.drawable.icon_water_show)
            tv_number_water_add.text = "+${addEnergy}g"
            tv_number_water_add.visibility = View.VISIBLE
            AnimationUtils.startNumerAnimationDelay(tv_number_water_add)
        } else {
            iv_water_can.setImageResource(R.drawable.icon_fertilizie_do)
            iv_water_show.setImageResource(R.drawable.icon_fertilizie_info)
            tv_number_fertilizie_add.text = "+${addEnergy}g"
            tv_number_fertilizie_add.visibility = View.VISIBLE
            AnimationUtils.startNumerAnimationDelay(tv_number_fertilizie_add)
        }
        iv_water_can.visibility = View.VISIBLE
        AnimationUtils.setWaterAnimate(iv_water_can)
        iv_water_show.visibility = View.VISIBLE
        AnimationUtils.setWaterAlphaAnimate(iv_water_show)
    }

    /**
     * Reuses the can view with a hand image and fades in the expel effect plus its "+Ng" label.
     */
    fun riceExpell(addEnergy: String) {
        iv_water_can.setImageResource(R.drawable.icon_rice_hand)
        iv_water_can.visibility = View.VISIBLE
        AnimationUtils.setWaterAnimate(iv_water_can)
        iv_expell_info.visibility = View.VISIBLE
        AnimationUtils.setWaterAlphaAnimate(iv_expell_info)
        tv_number_expell_add.text = "+${addEnergy}g"
        tv_number_expell_add.visibility = View.VISIBLE
        AnimationUtils.startNumerAnimationDelay(tv_number_expell_add)
    }

    /**
     * Reuses the can view with a shovel image and fades in the grass effect plus its "+Ng" label.
     */
    fun riceWeed(addEnergy: String) {
        iv_water_can.setImageResource(R.drawable.icon_rice_shovel)
        iv_water_can.visibility = View.VISIBLE
        AnimationUtils.setWaterAnimate(iv_water_can)
        iv_green_grass.visibility = View.VISIBLE
        AnimationUtils.setWaterAlphaAnimate(iv_green_grass)
        tv_number_weed_add.text = "+${addEnergy}g"
        tv_number_weed_add.visibility = View.VISIBLE
        AnimationUtils.startNumerAnimationDelay(tv_number_weed_add)
    }

    /**
     * Views are only ever made visible on these paths, never hidden, except the new-person tip and
     * the handle panel. A later load therefore keeps whatever an earlier load showed.
     */
    @SuppressLint("SetTextI18n")
    override fun getRiceHomeDataSuccess(riceHomeModel: RiceHomeModel) {
        var resId = R.drawable.icon_rice_month_one
        val dayNumber = riceHomeModel.data.harvestDay
        val plantState = riceHomeModel.data.plantState
        val state = riceHomeModel.data.state
        // Every own-field versus friend-field branch below depends on this comparison.
        val isHome = myUserId == (riceHomeModel.data.userId)
        if (isHome) {
            icon_thief_energy.visibility = View.INVISIBLE
            // The share dialog appears only on the first load of this screen instance, because
            // mRiceHomeModel is assigned further down.
            if (mRiceHomeModel == null) {
                DialogUtils.showHomeShareDialog(this, riceHomeModel.data)
            }
            // The four action buttons appear for every state except "3".
            if ("3" != state) {
                iv_rice_water.visibility = View.VISIBLE
                iv_rice_fertilizie.visibility = View.VISIBLE
                iv_rice_expell.visibility = View.VISIBLE
                icon_rice_weed.visibility = View.VISIBLE
            }
            icon_rice_shared.visibility = View.VISIBLE
            iv_rice_instruction.visibility = View.VISIBLE
            tv_exchange_record.visibility = View.VISIBLE
            // The check-in bubble appears only when checkIn is "0" and the offered energy is not
            // "0".
            if ("0" == riceHomeModel.data.checkIn && !TextUtils.equals("0", riceHomeModel.data.checkInEnergy)) {
                tv_rice_sign_info.visibility = View.VISIBLE
                tv_sign_number.visibility = View.VISIBLE
                tv_sign_number.text = "${riceHomeModel.data.checkInEnergy}g"
                AnimationUtils.setTransYRepeatAnimate(tv_sign_number)
                AnimationUtils.setTransYRepeatAnimate(tv_rice_sign_info)
            }
            if (TextUtils.equals("1", riceHomeModel.data.firstFields)) {
                tv_new_person_tip.visibility = View.VISIBLE
            } else {
                tv_new_person_tip.visibility = View.GONE
            }

        } else {
            icon_thief_energy.visibility = View.VISIBLE
            // The friend's steal bubble appears only when the bubble has not been disabled by an
            // earlier steal and the stealable amount is not "0". The "+" label is cleared until a
            // steal fills it in.
            if (tv_sign_number.isEnabled && "0" != riceHomeModel.data.stealEnergy) {
                tv_rice_sign_info.visibility = View.VISIBLE
                tv_sign_number.visibility = View.VISIBLE
                tv_sign_number_add.visibility = View.VISIBLE
                tv_sign_number.text = "${riceHomeModel.data.stealEnergy}g"
                tv_sign_number_add.text = ""
                AnimationUtils.setTransYRepeatAnimate(tv_sign_number)
                AnimationUtils.setTransYRepeatAnimate(tv_sign_number_add)
                AnimationUtils.setTransYRepeatAnimate(tv_rice_sign_info)
            }
        }
        // Cached before the ranking request, because getRiceFriendDataSuccess reads the owner id
        // from this model.
        mRiceHomeModel = riceHomeModel
        mPresenter.getRiceFriendData(JsonUtils.toJson(
                hashMapOf(
                        "fieldsId" to (mRiceHomeModel?.data?.fieldsId
                                ?: throw NullPointerException())
                )
        ))
        tv_user_name.text = riceHomeModel.data.fieldsName
        tv_energy_number.text = "${riceHomeModel.data.energy}g"
        tv_surplus_day.text = String.format("距离收割还有%1s天", dayNumber)
        totalEnergy = riceHomeModel.data.energy
        tv_energy_number_mine.text = "${riceHomeModel.data.energy}g"
        // isHandle becomes true only for plantState "4" when isHarvest is "1" on the user's own
        // field. Every other state-"1" case hides the handle panel.
        var isHandle = false
        when (state) {
            "1" -> {
                when {
                    "1" == plantState -> {
                        isHandle = false
                        resId = R.drawable.icon_rice_month_one
                    }
                    "2" == plantState -> {
                        isHandle = false
                        resId = R.drawable.icon_rice_month_two
                    }
                    "3" == plantState -> {
                        isHandle = false
                        resId = R.drawable.icon_rice_month_three
                    }
                    "4" == plantState -> {
                        resId = R.drawable.icon_rice_finish_yellow
                        if ("1" == riceHomeModel.data.isHarvest && myUserId == riceHomeModel.data.userId) {
                            isHandle = true
                            riceHandleInfo(true)
                        }
                    }
                }
                if (isHandle) {
                    layout_rice_handle_info.visibility = View.VISIBLE
                } else {
                    layout_rice_handle_info.visibility = View.GONE
                }
            }
            "3" -> {
                // In state "3", only the owner gets the replant image and the replant panel. Other
                // viewers, and any state other than "1" or "3", keep the month-one image set at
                // the start.
                if (myUserId == riceHomeModel.data.userId) {
                    resId = R.drawable.ion_rice_yellow_rework
                    riceHandleInfo(false)
                }
            }
        }
        iv_rice_status.setImageResource(resId)
        tv_backgroud_green.visibility = View.GONE
        // The progress is the share of days already passed, using integer division. With 30 total
        // days and "12" left, the bar is (30 - 12) * 100 / 30 = 60. With "29" left it would be 3,
        // which is raised to 4. A decimal day count such as "2.5" is truncated to 2 first.
        val totalDay: Int = Integer.parseInt(riceHomeModel.data.sumHarvestDay)
        var perValue = (totalDay - (BigDecimal(dayNumber).toInt())) * 100 / totalDay
        if (perValue <= 3) perValue = 4
        progress_bar.progress = perValue
        // A null URL is replaced by an empty string before it reaches the image loader, which uses
        // the white circle placeholder.
        val photoUrl = if (riceHomeModel.data.photoUrl == null) "" else riceHomeModel.data.photoUrl
        GlideImageLoader.loadUrl(this, photoUrl, R.drawable.drawable_white_circle_header, iv_user_header)
    }

    /**
     * The presenter is attached before the first request. The user id comes from the intent extra
     * set by the companion starters.
     */
    override fun initView() {
        StatusBarUtil2.darkMode(this)
        StatusBarUtil2.setPaddingSmart(this, toolbar)
        iv_rice_instruction.setOnClickListener(this)
        iv_rice_status.setOnClickListener(this)
        iv_rice_water.setOnClickListener(this)
        iv_rice_fertilizie.setOnClickListener(this)
        iv_rice_expell.setOnClickListener(this)
        icon_rice_weed.setOnClickListener(this)
        tv_rewrok_rice.setOnClickListener(this)
        tv_more_friends.setOnClickListener(this)
        icon_thief_energy.setOnClickListener(this)
        icon_rice_shared.setOnClickListener(this)
        tv_energy_number.setOnClickListener(this)
        tv_sign_number.setOnClickListener(this)
        layout_rice_name.setOnClickListener(this)
        tv_exchange_record.setOnClickListener(this)
        tv_energy_number_title.setOnClickListener(this)
        mPresenter.attachView(this)
        requestRiceData(intent.getStringExtra("userId"))
    }


    /**
     * Both the energy number and its title open the energy record. The sign bubble means check-in
     * on the user's own field and steal on a friend's field.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.iv_rice_instruction -> RiceInstructionActivity.startRiceInstruction(this, mRiceHomeModel?.data?.strategyContent
                    ?: throw NullPointerException())
            v?.id == R.id.iv_rice_status -> AnimationUtils.setScaleYAnimate(iv_rice_status)
            v?.id == R.id.iv_rice_fertilizie -> clickRiceOperate("2")
            v?.id == R.id.iv_rice_water -> clickRiceOperate("1")
            v?.id == R.id.iv_rice_expell -> clickRiceOperate("3")
            v?.id == R.id.icon_rice_weed -> clickRiceOperate("4")
            v?.id == R.id.tv_rewrok_rice -> clickRiceRework()
            v?.id == R.id.tv_more_friends -> clickMoreFriends()
            v?.id == R.id.icon_rice_shared -> DialogUtils.showShareDialog(this, mRiceHomeModel
                    ?: throw NullPointerException())
            v?.id == R.id.icon_thief_energy -> clickThiefEnergy()
            v?.id == R.id.tv_energy_number -> clickEnergyNumber()
            v?.id == R.id.tv_sign_number -> clickInThiefEnergy()
            v?.id == R.id.layout_rice_name -> clickUpdateName()
            v?.id == R.id.tv_exchange_record -> clickExchangeRecord()
            v?.id == R.id.tv_energy_number_title -> clickEnergyNumber()
        }
    }

    fun clickEnergyNumber() {
        RiceRecordActivity.startRiceRecord(
                this,
                mRiceHomeModel?.data?.fieldsId ?: throw NullPointerException()
        )
    }

    /**
     * The same button harvests when the state is "1" and replants when it is "3". In any other
     * state it does nothing.
     */
    fun clickRiceRework() {
        if ("1" == mRiceHomeModel?.data?.state) {
            mPresenter.getRiceharvestData(JsonUtils.toJson(hashMapOf("fieldsId" to mRiceHomeModel?.data?.fieldsId)))
        } else if ("3" == mRiceHomeModel?.data?.state) {
            mPresenter.getRiceReworkData(JsonUtils.toJson(hashMapOf("userId" to mRiceHomeModel?.data?.userId)))
        }
    }

    fun clickMoreFriends() {
        RiceEnergyRankActivity.startRiceEnergyRank(this, mRiceFriendModel, mRiceHomeModel?.data?.userId
                ?: throw NullPointerException())
    }

    /**
     * true sets the harvest text with a green icon, and false sets the replant HTML text with a
     * yellow icon. Either way the panel is shown.
     */
    fun riceHandleInfo(isHarvest: Boolean) {
        if (isHarvest) {
            tv_reword_info.text = "恭喜您水稻成熟了，经过\n您的细心打理产量不错哦"
            tv_rewrok_rice.text = "确定收割"
            tv_reword_info.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_green_emoij, 0, 0, 0)
        } else {
            HtmlUtils.fromHtml(tv_reword_info, getString(R.string.string_rice_rework))
            tv_rewrok_rice.text = "重新耕种"
            tv_reword_info.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_yellow_emoij, 0, 0, 0)
        }
        layout_rice_handle_info.visibility = View.VISIBLE
    }

    /**
     * The type code sent here is parsed back out in getRiceHandleDataSuccess to choose the
     * animation.
     */
    fun clickRiceOperate(operate: String) {
        mPresenter.getRiceHandleData(JsonUtils.toJson(
                hashMapOf(
                        "fieldsId" to mRiceHomeModel?.data?.fieldsId,
                        "type" to operate
                )
        ))
    }

    fun clickUpdateName() {
        DialogUtils.updateFieldName(this, this)
    }

    fun clickExchangeRecord() {
        RiceERecordActivity.startERiceRecord(this, myUserId)
    }

    /**
     * Sends the viewed field's id as the friend's field, together with the signed-in user's id.
     */
    fun clickThiefEnergy() {
        mPresenter.stealEnergyData(JsonUtils.toJson(
                hashMapOf(
                        "friendsFieldsId" to mRiceHomeModel?.data?.fieldsId,
                        "myUserId" to myUserId)
        ))
    }

    /**
     * Decides own field versus friend field from the intent extra rather than from the cached
     * model.
     */
    fun clickInThiefEnergy() {
        if (myUserId == intent.getStringExtra("userId")) {
            mPresenter.checkInEnergyData(JsonUtils.toJson(
                    hashMapOf(
                            "fieldsId" to mRiceHomeModel?.data?.fieldsId
                    )
            ))
        } else {
            clickThiefEnergy()
        }
    }

    /**
     * Viewing the user's own field clears the refresh flag before the request, which consumes a
     * pending onResume reload. The first load, with no cached model, leaves the flag as it is.
     */
    @SuppressLint("CheckResult")
    fun requestRiceData(userId: String) {
        if (mRiceHomeModel != null && myUserId == mRiceHomeModel?.data?.userId) {
            isReflush = false
        }
        mPresenter.getRiceHomeData(
                JsonUtils.toJson(hashMapOf("userId" to userId))
        )
    }


    override fun getLayoutId(): Int = R.layout.activity_rice_home


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    companion object {

        /**
         * Opens the screen for the given user's field, which initView then loads.
         */
        fun startRiceHome(activity: Activity, userId: String) {
            val intent = Intent(activity, RiceHomeActivity::class.java)
            intent.putExtra("userId", userId)
            activity.startActivity(intent)
        }

        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing instance of this screen
         * in the task are closed when it is started.
         */
        fun startRiceHomeTop(activity: Context, userId: String) {
            val intent = Intent(activity, RiceHomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("userId", userId)
            activity.startActivity(intent)
        }

    }
}
