/*
 * Drives the personal tab of MainActivity and the screens it opens under Robolectric, with user 11
 * written into the superfarm preferences before each test. Each test builds its activities itself
 * and reads the intents they start from their shadows. Where a screen returns a result, the test
 * either feeds that result back with receiveResult or reads the result code and intent from the
 * finishing activity. Effects are checked in three places: the views, the preferences, and the
 * rows of the stubserver Store that the screens' requests change. Conditions that depend on
 * replies arriving later go through awaitMain instead of direct asserts.
 */
package com.evnevan.superfarm

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.activity.ChooseAreaActivity
import com.evnevan.superfarm.activity.EditNameActivity
import com.evnevan.superfarm.activity.MainActivity
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.TalkActivity
import com.evnevan.superfarm.activity.WebActivity
import com.evnevan.superfarm.activity.about.AboutActivity
import com.evnevan.superfarm.activity.address.AddressActivity
import com.evnevan.superfarm.activity.commodity_basket.BasketActivity
import com.evnevan.superfarm.activity.favorite_history.FavoriteHistoryActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.activity.mine.MineActivity
import com.evnevan.superfarm.activity.modity_address.AddressModifyActivity
import com.evnevan.superfarm.db.City
import com.evnevan.superfarm.db.District
import com.evnevan.superfarm.db.Province
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.UserInfoRep
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class PersonalTest {

    /**
     * A getter, so each use fetches the preferences again from the current Robolectric
     * application. The file name must match the one the app reads user_id and user_info from,
     * since the screens show this user.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("superfarm", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        restartServer()
        // commit() writes synchronously, so the user id and the cached profile JSON are in place
        // before any activity is created.
        prefs.edit().putString("user_id", "11")
            .putString("user_info", Gson().toJson(UserInfoRep("11", "13800000011", "稻香", "1990-05-01", ""))).commit()
    }

    /**
     * The bundle is passed as saved instance state, so MainActivity comes up on tab index 3, the
     * tab holding tv_user_name and the personal rows used below.
     */
    private fun personalTab() = Robolectric.buildActivity(MainActivity::class.java).setup(Bundle().apply { putInt("currTabIndex", 3) }).get()

    /**
     * Performs the click, then pops the oldest unconsumed intent from the activity's shadow. A
     * null result means the click started nothing, so the ?.component checks fail on it rather
     * than throw.
     */
    private fun Activity.click(id: Int): Intent? = findViewById<View>(id).performClick().let { shadowOf(this).nextStartedActivity }

    /**
     * Collects the text of every visible TextView under v, depth first. A view that is GONE or
     * INVISIBLE hides its whole subtree, so a group with one hidden and one visible TextView child
     * yields only the visible one's text.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * The list gets no layout pass on its own, so it is measured and laid out at a fixed 1080 by
     * 1920 first. Only positions inside that area get a view holder, and any other position fails
     * on the !!.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Rows of the stub addresses table owned by userId, compared as strings. The default is the
     * user set up before each test.
     */
    private fun addresses(userId: String = "11") = Store.table("addresses").filter { it.get("userId").asString == userId }

    @Test
    fun personalTabShowsTheUserAndRedrawsOnLogout() {
        val main = personalTab()
        val name = main.findViewById<TextView>(R.id.tv_user_name)
        assertEquals("稻香", name.text.toString())
        assertEquals(MineActivity::class.java.name, main.click(R.id.tv_user_name)?.component?.className)
        assertEquals(BasketActivity::class.java.name, main.click(R.id.rl_my_basket)?.component?.className)
        // The follow-merchant row opens its list with pager_type 72, the same value the favourites
        // test passes to list followed merchants.
        assertEquals(72, main.click(R.id.rl_follow_merchant)?.getIntExtra("pager_type", 0))

        // A separate MineActivity logs out while main stays alive, so the asserts below prove that
        // main redraws because of the logout itself, not because it was recreated.
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.tv_logout).performClick()
        assertTrue(mine.isFinishing)
        // Logout leaves empty strings rather than removing the keys; a missing key would return
        // the null default here.
        assertEquals("", prefs.getString("user_id", null))
        assertEquals("", prefs.getString("user_info", null))
        assertEquals(main.getString(R.string.please_login), name.text.toString())
        // Once logged out, both the basket row and the user name lead to LoginActivity instead of
        // their usual screens.
        assertEquals(LoginActivity::class.java.name, main.click(R.id.rl_my_basket)?.component?.className)
        assertEquals(LoginActivity::class.java.name, main.click(R.id.tv_user_name)?.component?.className)
    }

    @Test
    fun aboutApplyAndServiceOpenTheirScreens() {
        val main = personalTab()
        assertEquals(AboutActivity::class.java.name, main.click(R.id.rl_about)?.component?.className)
        assertEquals(WebActivity::class.java.name, main.click(R.id.rl_apply_for)?.component?.className)
        assertEquals(TalkActivity::class.java.name, main.click(R.id.rl_connect_service)?.component?.className)
    }

    @Test
    fun mineChangesNicknameAndAvatar() {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertEquals("13800000011", mine.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(EditNameActivity::class.java.name, mine.click(R.id.ll_nick_name)?.component?.className)
        // Delivers the edit screen's result as if it had finished. The request intent only has to
        // match the one started for a result, here by its component.
        shadowOf(mine).receiveResult(Intent(mine, EditNameActivity::class.java), Activity.RESULT_OK, Intent().putExtra("modify_name", "田园牧歌"))
        awaitMain { mine.findViewById<TextView>(R.id.tv_nick_name).text.toString() == "田园牧歌" }
        // The new name must reach the server's users row and the cached user_info JSON, not only
        // the label.
        assertEquals("田园牧歌", Store.find("users", "userId", "11")!!.get("nickName").asString)
        assertEquals("田园牧歌", Gson().fromJson(prefs.getString("user_info", ""), UserInfoRep::class.java).nickName)

        // No picker until the storage permission is granted.
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Without the permission, the first tap starts no ACTION_PICK intent.
        assertNotEquals(Intent.ACTION_PICK, mine.click(R.id.ll_avatar)?.action)
        // Request code 2 with both permissions denied must not open the picker either.
        mine.onRequestPermissionsResult(2, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(mine).nextStartedActivity)
        // Granting on the application shadow makes the permission check pass, so the next tap goes
        // straight to the picker.
        shadowOf(mine.application).grantPermissions(*storage)
        val pick = mine.click(R.id.ll_avatar)!!
        assertEquals(Intent.ACTION_PICK, pick.action)
        val picture = Uri.parse("content://media/external/images/media/7")
        // Registers a short byte stream for the picked URI, so the activity can read the image
        // through its content resolver without a real file.
        shadowOf(mine.contentResolver).registerInputStream(picture, ByteArrayInputStream(byteArrayOf(-1, -40, 0, 13, 10, 45, 45, 1)))
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picture))
        // The stored avatar URL starts with the stub server's image path and the user id. The rest
        // varies, so only the prefix is checked, and the server's headImgUrl must equal the stored
        // value.
        awaitMain { prefs.getString("user_avatar", "")!!.startsWith("http://127.0.0.1:18080/img/avatar-11-") }
        assertEquals(prefs.getString("user_avatar", ""), Store.find("users", "userId", "11")!!.get("headImgUrl").asString)
    }

    @Test
    fun editNameKeepsItsLengthRule() {
        val edit = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()
        val input = edit.findViewById<EditText>(R.id.edt_rename)
        // Three characters are refused as too short, nine as too long and four are accepted, so
        // the allowed length lies between them. The screen stays open after each refusal.
        input.setText("abc")
        edit.findViewById<View>(R.id.tv_modify_name).performClick()
        assertEquals(edit.getString(R.string.name_is_too_short), ShadowToast.getTextOfLatestToast())
        input.setText("超级农场超级农场超")
        edit.findViewById<View>(R.id.tv_modify_name).performClick()
        assertEquals(edit.getString(R.string.name_is_too_long), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        input.setText("稻香ab")
        edit.findViewById<View>(R.id.tv_modify_name).performClick()
        // An accepted name finishes with RESULT_OK and hands the text back under modify_name, the
        // extra MineActivity receives in the test above.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        assertEquals("稻香ab", shadowOf(edit).resultIntent.getStringExtra("modify_name"))
    }

    @Test
    fun addressListAddsWithAPickedAreaAndReturnsThePick() {
        // Each City and District repeats, as its last argument, the code of the level above:
        // 330100 under 330000, and 330110 under 330100. This gives the area screen one row per
        // level.
        listOf(Province("浙江省", 330000), City("杭州市", 330100, 330000), District("余杭区", 330110, 330100)).forEach { it.save() }
        // come_from_order puts the list in pick mode, where tapping a row finishes it with the
        // chosen address.
        val ctl = Robolectric.buildActivity(AddressActivity::class.java, Intent().putExtra("come_from_order", true)).setup()
        val list = ctl.get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_address)
        // User 11 already owns two addresses in the stub store, so the list starts with two rows.
        awaitMain { rv.adapter?.itemCount == 2 }

        val add = Robolectric.buildActivity(AddressModifyActivity::class.java, list.click(R.id.tv_add_address)).setup().get()
        add.findViewById<EditText>(R.id.edt_consignee_name).setText("张三")
        add.findViewById<EditText>(R.id.edt_consignee_phone).setText("13700000001")
        add.findViewById<EditText>(R.id.edt_detail_address).setText("良渚街道1号")
        // Saving with name, phone and detail filled but no area is refused with the
        // input_address_area toast.
        add.findViewById<View>(R.id.tv_upgrade_address).performClick()
        assertEquals(add.getString(R.string.input_address_area), ShadowToast.getTextOfLatestToast())

        val area = Robolectric.buildActivity(ChooseAreaActivity::class.java, add.click(R.id.tv_area_choose)).setup().get()
        val areas = area.findViewById<RecyclerView>(R.id.rv_area)
        for (name in listOf("浙江省", "杭州市", "余杭区")) {
            // Each level loads after the previous tap, so the first row's text is awaited before
            // it is tapped: province, then city, then district.
            awaitMain { (areas.row(0) as TextView).text.toString() == name }
            areas.row(0).performClick()
        }
        // The area screen's own result code and intent are fed back to the edit screen; this is
        // how the chosen district reaches the form.
        shadowOf(add).receiveResult(Intent(add, ChooseAreaActivity::class.java), shadowOf(area).resultCode, shadowOf(area).resultIntent)
        add.findViewById<View>(R.id.tv_upgrade_address).performClick()
        awaitMain { add.isFinishing }
        // single() also proves that exactly one address named 张三 was added, despite the earlier
        // refused save.
        val added = addresses().single { it.get("consignee").asString == "张三" }
        assertEquals(330110, added.get("districtCode").asInt)

        // The list shows the new row only after a pause and resume reloads it.
        ctl.pause().resume()
        awaitMain { rv.adapter?.itemCount == 3 }
        // In pick mode a row tap finishes the list with RESULT_OK, and the third row carries
        // addressId 2 in address_select.
        rv.row(2).performClick()
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals(2, (shadowOf(list).resultIntent.getSerializableExtra("address_select") as AddressResponse).addressId)
    }

    @Test
    fun addressEditKeepsItsAreaMakesOneDefaultAndDeleteRemovesIt() {
        val ctl = Robolectric.buildActivity(AddressActivity::class.java).setup()
        val rv = ctl.get().findViewById<RecyclerView>(R.id.rv_address)
        awaitMain { rv.adapter?.itemCount == 2 }
        // Row 1 is address 2 here. After it is saved as default, address 2 is the only default, so
        // marking one address default clears any other.
        rv.row(1).findViewById<View>(R.id.tv_modify_address).performClick()
        val edit = Robolectric.buildActivity(AddressModifyActivity::class.java, shadowOf(ctl.get()).nextStartedActivity).setup().get()
        edit.findViewById<CompoundButton>(R.id.switch_default_address).isChecked = true
        edit.findViewById<View>(R.id.tv_upgrade_address).performClick()
        awaitMain { edit.isFinishing }
        assertEquals(listOf(2), addresses().filter { it.get("isDefault").asBoolean }.map { it.get("addressId").asInt })
        // Saving without touching the area keeps the stored district code, 320508.
        assertEquals(320508, Store.find("addresses", "addressId", "2")!!.get("districtCode").asInt)

        ctl.pause().resume()
        // After the reload, deleting row 1 leaves only address 2, so the new default has moved
        // from row 1 to row 0, the row awaited here.
        awaitMain { (rv.row(0).findViewById<TextView>(R.id.tv_address_detail)).text.contains("平江路") }
        rv.row(1).findViewById<View>(R.id.tv_modify_address).performClick()
        val delete = Robolectric.buildActivity(AddressModifyActivity::class.java, shadowOf(ctl.get()).nextStartedActivity).setup().get()
        delete.findViewById<View>(R.id.tv_delete_address).performClick()
        // Deleting asks for confirmation in an alert dialog, and its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { delete.isFinishing }
        assertEquals(listOf(2), addresses().map { it.get("addressId").asInt })
        ctl.pause().resume()
        // The list drops to one row only after another reload.
        awaitMain { rv.adapter?.itemCount == 1 }
    }

    @Test
    fun favouritesShowFollowedMerchantsAndEmptyPagesForTheRest() {
        // User 11 follows merchant 2 through a row added straight to the stub follows table.
        Store.table("follows").add(JsonObject().apply { addProperty("userId", "11"); addProperty("merchantId", 2) })
        val page = Robolectric.buildActivity(FavoriteHistoryActivity::class.java, Intent().putExtra("pager_type", 72)).setup().get()
        val rv = page.findViewById<RecyclerView>(R.id.rv_favorite_history)
        awaitMain { rv.adapter?.itemCount == 1 }
        assertEquals("径山稻香农场", rv.row(0).findViewById<TextView>(R.id.tv_company_name).text.toString())
        // Entering the followed merchant's row opens MerchantActivity with merchant_id 2, the
        // followed id.
        rv.row(0).findViewById<View>(R.id.tv_enter).performClick()
        val merchant = shadowOf(page).nextStartedActivity
        assertEquals(MerchantActivity::class.java.name, merchant.component?.className)
        assertEquals(2, merchant.getIntExtra("merchant_id", 0))

        // The other pager types have no rows for this user, so each shows the empty-page text,
        // found among the visible TextViews by texts.
        for (type in listOf(70, 71, 73)) {
            val other = Robolectric.buildActivity(FavoriteHistoryActivity::class.java, Intent().putExtra("pager_type", type)).setup().get()
            assertTrue(texts(other.window.decorView).contains("暂无数据"))
        }
    }
}
