/*
 * Profile screen that shows the saved login profile and changes avatar, nickname and birthday.
 * Every change goes through upgrade, which merges it into the stored profile and sends it through
 * MinePresenter; the answer comes to upgradeUserInfo, which rewrites the preferences, redraws and
 * posts a LoginEvent. The avatar takes one more step: the picked image is copied to a cache file
 * and uploaded, and upgradeAvatarUrl feeds the returned URL into upgrade.
 */
package com.evnevan.superfarm.activity.mine

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.EditNameActivity
import com.evnevan.superfarm.entity.UpgradeUserInfoRequest
import com.evnevan.superfarm.entity.UserInfoRep
import com.evnevan.superfarm.event_bus.LoginEvent
import com.evnevan.superfarm.extension.loadWithCircle
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_mine.*
import java.io.File
import java.util.Calendar

/**
 * 个人资料：头像、昵称、生日，退出登录
 */
class MineActivity : BaseMvpActivity<MinePresenter>(), MineContract.View {

    companion object {
        /**
         * Request codes that let onActivityResult tell the name editor's result from the image
         * picker's.
         */
        private const val PICK_AVATAR_CODE = 701
        private const val EDIT_NAME_CODE = 702

        fun startAction(context: Context) {
            context.startActivity(Intent(context, MineActivity::class.java))
        }
    }

    // The keys LoginActivity writes; logout clears them all.
    private var userId: String by Preference("user_id", "")
    private var gameUserId: String by Preference(PrefConsts.MIME_USER_ID, "")
    private var nickName: String by Preference("nick_name", "")
    private var loginInfo: String by Preference("user_info", "")
    private var avatarUrl: String by Preference("user_avatar", "")

    override fun getLayoutId(): Int = R.layout.activity_mine

    override fun createPresenter(): MinePresenter = MinePresenter(this)

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener { finish() }
        // Gson gives null for the empty string left after logout, so showUser then falls back to
        // the separate nick_name and user_avatar keys.
        showUser(Gson().fromJson(loginInfo, UserInfoRep::class.java))
        ll_avatar.setOnClickListener { requestReadSdcardPermissionWithPermissionCheck() }
        ll_nick_name.setOnClickListener {
            // EditNameActivity answers the new name under modify_name.
            startActivityForResult(Intent(this, EditNameActivity::class.java), EDIT_NAME_CODE)
        }
        ll_birthday.setOnClickListener { chooseBirthday() }
        tv_logout.setOnClickListener { logout() }
    }

    private fun showUser(user: UserInfoRep?) {
        tv_nick_name.text = user?.nickName ?: nickName
        tv_phone.text = user?.phoneNo
        tv_birthday.text = user?.birthday
        iv_avatar.loadWithCircle(user?.headImgUrl ?: avatarUrl, R.drawable.ic_avatar)
    }

    /** Sends the stored profile with the given fields changed. */
    private fun upgrade(headImgUrl: String? = null, name: String? = null, birthday: String? = null) {
        val user = Gson().fromJson(loginInfo, UserInfoRep::class.java)
        // Each field takes the argument first, then the stored profile, then the single
        // preference: upgrade(name = "A") keeps the birthday and avatar as stored.
        mPresenter.upgradeInfo(UpgradeUserInfoRequest(birthday ?: user?.birthday, headImgUrl ?: user?.headImgUrl ?: avatarUrl,
            name ?: user?.nickName ?: nickName, user?.phoneNo, userId))
    }

    private fun chooseBirthday() {
        val calendar = Calendar.getInstance()
        // DatePicker months start at 0, hence month + 1; %02d pads, so month index 0 and day 9
        // become -01-09.
        DatePickerDialog(this, { _, year, month, day ->
            upgrade(birthday = String.format("%04d-%02d-%02d", year, month + 1, day))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** Called once the storage permission is held: picks the new avatar picture. */
    fun requestReadSdcardPermission() {
        startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), PICK_AVATAR_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the grant results to the two-argument onRequestPermissionsResult so the permission
        // check can go on.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or edit, or a result without data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            EDIT_NAME_CODE -> data.getStringExtra("modify_name")?.let { upgrade(name = it) }
            PICK_AVATAR_CODE -> data.data?.let { uri ->
                val file = File(cacheDir, "avatar")
                // The picker gives a content Uri, so its bytes are copied into one fixed cache
                // file, overwritten on every pick, and that file is uploaded.
                contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                mPresenter.uploadAvatar(file)
            }
        }
    }

    /**
     * Second step of the avatar change: the uploaded URL is saved into the profile like any other
     * change.
     */
    override fun upgradeAvatarUrl(avatarUrl: String) {
        upgrade(headImgUrl = avatarUrl)
    }

    override fun upgradeUserInfo(success: Boolean, userInfo: UserInfoRep?) {
        if (!success || userInfo == null) return
        // The stored JSON is replaced whole; a null name or avatar keeps the old single keys.
        loginInfo = Gson().toJson(userInfo)
        userInfo.nickName?.let { nickName = it }
        userInfo.headImgUrl?.let { avatarUrl = it }
        showUser(userInfo)
        // Reaches only LoginEvent subscribers already registered, since RxBus keeps no past
        // events.
        RxBus.post(LoginEvent(userInfo.headImgUrl, userInfo.nickName))
    }

    private fun logout() {
        // Writing empty strings sets each key back to its default value.
        userId = ""
        gameUserId = ""
        nickName = ""
        loginInfo = ""
        avatarUrl = ""
        // Posted before finish so subscribers learn of the logout while this screen closes.
        RxBus.post(LoginEvent(logout = true))
        finish()
    }
}
