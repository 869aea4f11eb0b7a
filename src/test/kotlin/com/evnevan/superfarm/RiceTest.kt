/*
 * Tests the rice-field screens: a field page opened for an owner and a viewer, the daily check-in,
 * care and steal actions, harvest and replanting, and renaming. It also covers exchanging a
 * harvest for rice or a coupon, and the record, ranking, instruction and share screens. The viewer
 * id is written to preferences through the myUserId delegate before each activity is built, while
 * the owner id travels as the userId extra, so one page can show another user's field. Results are
 * read from labels, custom toasts, the newest dialog, and the stub store's riceFields,
 * riceHarvests and riceExchanges tables. Results that arrive later are awaited through awaitMain.
 */
package com.evnevan.superfarm

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.rice.activity.RiceAddressActivity
import com.evnevan.superfarm.rice.activity.RiceERecordActivity
import com.evnevan.superfarm.rice.activity.RiceEnergyRankActivity
import com.evnevan.superfarm.rice.activity.RiceExchangeChooseActivity
import com.evnevan.superfarm.rice.activity.RiceHomeActivity
import com.evnevan.superfarm.rice.activity.RiceInstructionActivity
import com.evnevan.superfarm.rice.activity.RiceRecordActivity
import com.evnevan.superfarm.rice.activity.RiceShareFriendActivity
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.evnevan.superfarm.rice.model.RiceHarvestModel
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Store

@RunWith(RobolectricTestRunner::class)
class RiceTest {
    /**
     * Delegated to Preference under PrefConsts.MIME_USER_ID, so assigning it stores the viewer id
     * that the rice screens read.
     */
    private var myUserId: String by Preference(PrefConsts.MIME_USER_ID, "")

    @Before
    fun setUp() = restartServer()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Toasts here use a custom view, so the text comes from its tv_toast_info label. The result is
     * null when there is no toast or no such label.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_info)?.text?.toString()
    /**
     * Looks up a riceFields row by its id as a string. The withering test changes such a row and
     * then sees the change on the next page load.
     */
    private fun field(id: Int) = Store.find("riceFields", "fieldsId", id.toString())!!

    /** The latest dialog once it holds [id]. */
    private fun dialogWith(id: Int): Dialog {
        // The wait ends only when the newest dialog holds the view, so an earlier dialog does not
        // satisfy it, such as the share prompt shown when a field opens.
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(id) != null }
        return ShadowDialog.getLatestDialog()
    }

    /** The field of [userId] seen by [me], loaded with its friends. */
    private fun home(userId: String, me: String = userId): ActivityController<RiceHomeActivity> {
        // Set before the page is built, so the new page sees this viewer.
        myUserId = me
        val c = Robolectric.buildActivity(RiceHomeActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), RiceHomeActivity::class.java).putExtra("userId", userId)).setup()
        // setup only starts the page. The ranking list gets its adapter once the field data
        // arrives, and the tests read labels only after that.
        awaitMain { c.get().findViewById<RecyclerView>(R.id.mRecyclerView).adapter != null }
        return c
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once if the tap started a different screen, then builds that screen from the
        // very same intent so its extras reach it.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lays the list out and taps its row. */
    private fun tapRow(list: RecyclerView, position: Int) {
        // Rows exist only after a layout pass, so the list is sized to 480 by 1600 first. A
        // position outside that area has no view holder and fails on the !!.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun ownFieldShowsItsGrowthAndTheFriendsRanking() {
        val a = home("11").get()
        // User 11's own field shows 120g of energy, 50 days left, progress 44 and the month-two
        // picture, and it ranks third in a list of four rows.
        assertEquals("稻香的稻田", a.text(R.id.tv_user_name))
        assertEquals("120g", a.text(R.id.tv_energy_number))
        assertEquals("距离收割还有50天", a.text(R.id.tv_surplus_day))
        assertEquals(44, a.findViewById<ProgressBar>(R.id.progress_bar).progress)
        assertEquals(R.drawable.icon_rice_month_two, shadowOf(a.findViewById<ImageView>(R.id.iv_rice_status).drawable).createdFromResId)
        assertEquals("第3位", a.text(R.id.tv_mine_rank))
        assertEquals(4, a.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun checkInAndCareAddEnergyAndADayOfGrowthEachOnceADay() {
        val a = home("11").get()
        // Check-in adds 10g, from 120g to 130g, and removes one day, from 50 to 49.
        a.click(R.id.tv_sign_number)
        awaitMain { a.text(R.id.tv_energy_number) == "130g" }
        assertEquals("距离收割还有49天", a.text(R.id.tv_surplus_day))
        // A second check-in on the same day is refused with a toast.
        a.click(R.id.tv_sign_number)
        awaitMain { toast() == "今天已经签到过了" }
        // Care adds 8g, from 130g to 138g, shows +8g and removes another day, down to 48. It is
        // also limited to once a day.
        a.click(R.id.iv_rice_fertilizie)
        awaitMain { a.text(R.id.tv_energy_number) == "138g" }
        assertEquals("+8g", a.text(R.id.tv_number_fertilizie_add))
        assertEquals("距离收割还有48天", a.text(R.id.tv_surplus_day))
        a.click(R.id.iv_rice_fertilizie)
        awaitMain { toast() == "今天已经施肥过了" }
    }

    @Test
    fun aRipeFieldHarvestsIntoRiceOrCouponAndOpensTheExchange() {
        // User 12's field is ripe, so the harvest button reads as a confirmation rather than a
        // countdown.
        val a = home("12").get()
        assertEquals("确定收割", a.text(R.id.tv_rewrok_rice))
        a.click(R.id.tv_rewrok_rice)
        dialogWith(R.id.tv_succes_conent).findViewById<View>(R.id.tv_exchange_button).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(RiceExchangeChooseActivity::class.java.name, intent.component!!.className)
        // The exchange screen receives the harvest as rice amount 3 and coupon 15. The equality
        // check holds only because ExchangeModel compares by value.
        assertEquals(RiceHarvestModel.ExchangeModel("3", "15"), intent.getSerializableExtra("exchangeModel"))
        // After the harvest, field 2 holds 60 energy.
        assertEquals(60, field(2).get("energy").asInt)
    }

    @Test
    fun harvestWaitsForRipenessAndAWitheredOrPoorCropIsReplanted() {
        // User 11's crop is 50 days short, so harvesting only shows a toast with that count.
        home("11").get().click(R.id.tv_rewrok_rice)
        awaitMain { toast() == "水稻还没成熟，50天后才能收割" }

        // User 14's field is withered, so the dialog offers replanting instead of a harvest.
        home("14").get().click(R.id.tv_rewrok_rice)
        assertEquals("您的水稻已枯萎，请重新耕种", dialogWith(R.id.tv_rework_button).findViewById<TextView>(R.id.tv_fail_rework_content).text)

        // Lowering field 2's energy to 50 turns user 12's ripe field into one that gets the
        // replant dialog.
        field(2).addProperty("energy", 50)
        val b = home("12").get()
        b.click(R.id.tv_rewrok_rice)
        dialogWith(R.id.tv_rework_button).findViewById<View>(R.id.tv_rework_button).performClick()
        // Replanting restarts the countdown at 90 days and hides the harvest info block.
        awaitMain { b.text(R.id.tv_surplus_day) == "距离收割还有90天" }
        assertEquals(View.GONE, b.findViewById<View>(R.id.layout_rice_handle_info).visibility)
    }

    @Test
    fun renamingRefusesAnEmptyNameAndKeepsTheNewOne() {
        val a = home("11").get()
        a.click(R.id.layout_rice_name)
        val d = dialogWith(R.id.et_new_name)
        // Confirming an empty name is refused with a toast, and the same dialog is used again
        // below.
        d.findViewById<View>(R.id.tv_confirm_update).performClick()
        awaitMain { toast() == "请输入新名称" }
        // Surrounding spaces are trimmed: both the label and field 1, user 11's field, hold the
        // name without them.
        d.findViewById<EditText>(R.id.et_new_name).setText(" 丰收田 ")
        d.findViewById<View>(R.id.tv_confirm_update).performClick()
        awaitMain { a.text(R.id.tv_user_name) == "丰收田" }
        assertEquals("丰收田", field(1).get("fieldsName").asString)
    }

    @Test
    fun aFriendsFieldIsVisitedFromTheRankingAndStolenFromOnceADay() {
        val own = home("11")
        // Row 1 of the ranking is another user's field. It opens in a new page while the viewer
        // stays 11.
        tapRow(own.get().findViewById(R.id.mRecyclerView), 1)
        val friend = next(own.get(), RiceHomeActivity::class.java)
        awaitMain { friend.text(R.id.tv_user_name) == "山野的稻田" }
        // A visitor sees the steal icon and the 12g that can be taken.
        assertEquals(View.VISIBLE, friend.findViewById<View>(R.id.icon_thief_energy).visibility)
        assertEquals("12g", friend.text(R.id.tv_sign_number))
        // Stealing takes 6g, half of the 12g: the friend's label drops to 6g and shows +6g, and
        // the friend's energy then reads 354g.
        friend.click(R.id.icon_thief_energy)
        awaitMain { friend.text(R.id.tv_energy_number) == "354g" }
        assertEquals("6g", friend.text(R.id.tv_sign_number))
        assertEquals("+6g", friend.text(R.id.tv_sign_number_add))
        friend.click(R.id.icon_thief_energy)
        awaitMain { toast() == "今天已经偷过了，明天再来吧" }
        // Back on the own page, a pause and resume reloads it, and 120g plus the 6g taken gives
        // 126g.
        own.pause().resume()
        awaitMain { own.get().text(R.id.tv_energy_number) == "126g" }
    }

    /**
     * Sets viewer 12 with one unexchanged harvest row, status 0, for field 2, worth 3 rice or a 15
     * coupon. The extras name the same field and amounts.
     */
    private fun chooseExchange(): RiceExchangeChooseActivity {
        myUserId = "12"
        Store.table("riceHarvests").add(JsonObject().apply {
            addProperty("id", 1); addProperty("fieldId", 2); addProperty("harvestRice", "3"); addProperty("coupon", "15"); addProperty("status", "0")
        })
        return Robolectric.buildActivity(RiceExchangeChooseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), RiceExchangeChooseActivity::class.java)
                .putExtra("fieldsId", "2").putExtra("exchangeModel", RiceHarvestModel.ExchangeModel("3", "15"))).setup().get()
    }

    @Test
    fun riceGoesToAChosenAddressThenBackToTheField() {
        val choose = chooseExchange()
        // Rice is the default choice and needs a delivery address, so confirm opens the address
        // picker.
        choose.click(R.id.tv_confirm)
        val addr = next(choose, RiceAddressActivity::class.java)
        val list = addr.findViewById<RecyclerView>(R.id.mRecyclerView)
        awaitMain { list.adapter!!.itemCount == 1 }
        // Confirming before a row is tapped is refused with a toast.
        addr.click(R.id.tv_confirm)
        awaitMain { toast() == "请选择地址" }
        tapRow(list, 0)
        addr.click(R.id.tv_confirm)
        val d = dialogWith(R.id.tv_exchange_success)
        assertTrue(d.findViewById<TextView>(R.id.tv_exchange_success).text.contains("3斤"))
        // Confirming the success dialog returns to user 12's field page. The stored exchange
        // carries the chosen address and process state 0.
        d.findViewById<View>(R.id.tv_confirm).performClick()
        val back = shadowOf(addr).nextStartedActivity
        assertEquals(RiceHomeActivity::class.java.name, back.component!!.className)
        assertEquals("12", back.getStringExtra("userId"))
        val sent = Store.table("riceExchanges").last()
        assertEquals("广东省深圳市南山区科技园南区8栋", sent.get("address").asString)
        assertEquals("0", sent.get("processState").asString)
    }

    @Test
    fun aCouponIsIssuedAtOnceAndAHarvestIsExchangedOnlyOnce() {
        val choose = chooseExchange()
        (choose.findViewById<View>(R.id.rb_exchange_rice).parent as RadioGroup).getChildAt(1).performClick()
        choose.click(R.id.tv_confirm)
        assertTrue(dialogWith(R.id.tv_exchange_success).findViewById<TextView>(R.id.tv_exchange_success).text.contains("15元"))
        // The coupon exchange is stored with process state 1 at once, while the rice exchange
        // above is stored with 0.
        assertEquals("1", Store.table("riceExchanges").last().get("processState").asString)
        // The harvest row is used up, so a second confirm finds nothing to exchange.
        choose.click(R.id.tv_confirm)
        awaitMain { toast() == "没有可兑换的收成" }
    }

    @Test
    fun energyAndExchangeRecordsRankingAndInstructionsOpenFromTheField() {
        val a = home("11").get()
        a.click(R.id.tv_energy_number)
        val energy = next(a, RiceRecordActivity::class.java).findViewById<RecyclerView>(R.id.mRecyclerView)
        awaitMain { energy.adapter != null }
        // Tapping the first record row also forces the layout that creates its holder, which is
        // read next.
        tapRow(energy, 0)
        assertEquals("+8g", (energy.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_record_number)).text)

        a.click(R.id.tv_exchange_record)
        val exchanges = next(a, RiceERecordActivity::class.java).findViewById<RecyclerView>(R.id.mRecyclerView)
        awaitMain { exchanges.adapter != null }
        tapRow(exchanges, 0)
        assertEquals("2斤大米", exchanges.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_record_type).text)

        a.click(R.id.tv_more_friends)
        val rank = next(a, RiceEnergyRankActivity::class.java)
        // The ranking screen repeats the rank and energy shown on the field page.
        assertEquals("第3位", rank.text(R.id.tv_mine_rank_friend))
        assertEquals("120g", rank.text(R.id.tv_energy_number))

        a.click(R.id.iv_rice_instruction)
        assertTrue(next(a, RiceInstructionActivity::class.java).text(R.id.tv_instruction).startsWith("1. 每天签到"))
    }

    @Test
    fun sharingTheLinkClosesItsDialogAndThePosterShowsTheQrCode() {
        val a = home("11").get()
        // A share prompt is already showing when the field opens. It is kept here and used after
        // the link dialog.
        val first = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.tv_share_now) != null }
        a.click(R.id.icon_rice_shared)
        val share = dialogWith(R.id.tv_share_wx_friend)
        share.findViewById<View>(R.id.tv_share_weixin).performClick()
        // Choosing a share target dismisses the link dialog.
        assertFalse(share.isShowing)

        first.findViewById<View>(R.id.tv_share_now).performClick()
        // The prompt's button opens the poster, which must hold a QR image.
        val poster = next(a, RiceShareFriendActivity::class.java)
        assertNotNull(poster.findViewById<ImageView>(R.id.iv_qr_code).drawable)
        poster.click(R.id.tv_share_weixin)
        // The poster's share button stays visible after it is tapped.
        assertEquals(View.VISIBLE, poster.findViewById<View>(R.id.tv_share_weixin).visibility)
    }
}
