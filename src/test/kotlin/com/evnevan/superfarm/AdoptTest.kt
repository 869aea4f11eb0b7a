/*
 * Robolectric tests that drive the adoption screens against the stubserver data: listing, sorting
 * and searching adoptions, the detail page, ordering with Alipay or WeChat, order states through
 * delivery or pickup, refunds and comments. setUp calls restartServer and writes a user id and a
 * location into the superfarm preferences before any screen starts. Assertions read back both the
 * views and the Store tables. Order screens that listen on RxBus are destroyed at the end of their
 * test, so their listeners don't catch events from later tests.
 */
package com.evnevan.superfarm

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.rxbus.RxBus
import com.evnevan.superfarm.activity.MainActivity
import com.evnevan.superfarm.activity.PayResultActivity
import com.evnevan.superfarm.activity.TalkActivity
import com.evnevan.superfarm.activity.address.AddressActivity
import com.evnevan.superfarm.activity.adopt.AdoptActivity
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.activity.adopt_order.AdoptOrderActivity
import com.evnevan.superfarm.activity.adopt_order_state.AdoptOrderStateActivity
import com.evnevan.superfarm.activity.adopt_state.AdoptStateActivity
import com.evnevan.superfarm.activity.after_sale.AfterSaleActivity
import com.evnevan.superfarm.activity.comment.CommentActivity
import com.evnevan.superfarm.activity.express_info.ExpressInfoActivity
import com.evnevan.superfarm.activity.gallery.GalleryActivity
import com.evnevan.superfarm.activity.receipt_way.ReceiptWayActivity
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.event_bus.ListRefreshEvent
import com.evnevan.superfarm.event_bus.PayResultEvent
import com.evnevan.superfarm.wxapi.WXPayEntryActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Store

@RunWith(RobolectricTestRunner::class)
class AdoptTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        restartServer()
        // commit writes synchronously, so the values are in place before start builds the first
        // activity.
        app.getSharedPreferences("superfarm", Context.MODE_PRIVATE).edit().putString("user_id", "11")
            .putString("location", "30.27,120.15,330106,杭州市").commit()
    }

    /**
     * Builds and sets up activity T. A given intent is retargeted to T with setClass, so callers
     * pass bare Intents that hold only extras.
     */
    private inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent?.setClass(app, T::class.java)).setup().get()

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Returns the next activity the click started, or null if none.
     */
    private fun Activity.click(id: Int): Intent? = tap(id).let { shadowOf(this).nextStartedActivity }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun RecyclerView.row(i: Int): View {
        // Measuring and laying out at 1080 by 5000 binds the rows that fit, so
        // findViewHolderForAdapterPosition finds row i; a row beyond that height gives null and
        // the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /**
     * Reads the Store row, not the screen, so the check sees what the server kept.
     */
    private fun status(orderNo: String) = Store.find("adoptOrders", "orderNo", orderNo)!!.get("status").asString

    private fun storage(itemId: Int) = Store.find("adoptions", "itemId", "$itemId")!!.get("storage").asInt

    private fun orderState(orderNo: String, state: String) =
        start<AdoptStateActivity>(Intent().putExtra("order_No", orderNo).putExtra("order_status", state))

    /**
     * Presses the positive button of the most recent AlertDialog, which the tests below use to
     * confirm receipt.
     */
    private fun confirmDialog() = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun adoptListSortsFiltersAndSearches() {
        val a = start<AdoptActivity>(Intent().putExtra("type_id", 1))
        val list = a.findViewById<RecyclerView>(R.id.recycler_adopt)
        val names = { list.texts(R.id.tv_adopt_merchant) }
        // Five adoptions come back for type 1 before any filter.
        awaitMain { names().size == 5 }
        a.tap(R.id.rb_filter_distance)
        awaitMain { names().first() == "龙井茶园一垄" }
        val byPrice = listOf("奉化水蜜桃树", "东山红橘树", "玄武湖畔稻田", "径山一分稻田", "龙井茶园一垄")
        a.tap(R.id.rb_sort_price)
        awaitMain { names() == byPrice }
        // Tapping price sort a second time reverses the order, so the same list is checked
        // backwards.
        a.tap(R.id.rb_sort_price)
        awaitMain { names() == byPrice.reversed() }
        a.tap(R.id.rb_filter_new)
        awaitMain { names().first() == "龙井茶园一垄" && names().last() == "径山一分稻田" }
        // A sub type and a keyword keep the checked sort (newest first).
        a.findViewById<RecyclerView>(R.id.recycler_sub_type).row(1).performClick()
        awaitMain { names() == listOf("奉化水蜜桃树", "东山红橘树") }
        a.type(R.id.edt_search_keyword, "稻田")
        a.tap(R.id.tv_start_search)
        // The keyword results are not among the two sub-type results, so a search does not stay
        // narrowed to the picked sub type.
        awaitMain { names() == listOf("玄武湖畔稻田", "径山一分稻田") }
        list.row(0).performClick()
        assertEquals(2, shadowOf(a).nextStartedActivity.getIntExtra("item_id", 0))
        // Started without type_id, the list screen finishes at once.
        assertTrue(start<AdoptActivity>().isFinishing)
    }

    /**
     * Returns the controller, not the activity, so a test can drive lifecycle steps; it waits
     * until the item's name has loaded.
     */
    private fun detailScreen() = Robolectric.buildActivity(AdoptDetailActivity::class.java,
        Intent(app, AdoptDetailActivity::class.java).putExtra("item_id", 1)).setup().also { c ->
        awaitMain { c.get().text(R.id.tv_commodity_name) == "径山一分稻田" }
    }

    private fun detail(): AdoptDetailActivity = detailScreen().get()

    @Test
    fun detailShowsTheItemItsActionsMonitorAndGallery() {
        val c = detailScreen()
        val d = c.get()
        assertEquals("¥680.0", d.text(R.id.tv_unit_price))
        assertEquals("浏览量 357", d.text(R.id.tv_pager_view_count))
        // Each click below returns the started intent, whose data or extras show where the action
        // leads.
        assertEquals("tel:0571-88000002", d.click(R.id.tv_call_tel)!!.data.toString())
        assertEquals(2, d.click(R.id.tv_enter_merchant)!!.getIntExtra("merchant_id", 0))
        assertEquals(TalkActivity::class.java.name, d.click(R.id.tv_customer_service)!!.component!!.className)
        assertEquals(MainActivity::class.java.name, d.click(R.id.tv_back_home)!!.component!!.className)

        d.tap(R.id.tv_monitor)
        assertEquals(d.getString(R.string.close_monitor), d.text(R.id.tv_monitor))
        assertEquals(View.GONE, d.findViewById<View>(R.id.banner_adopt).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.pb_player_loading).visibility)
        d.tap(R.id.tv_monitor)
        assertEquals(d.getString(R.string.view_monitor), d.text(R.id.tv_monitor))
        // Opened again, and back after leaving the screen, the monitor plays.
        awaitMain { d.tap(R.id.tv_monitor); d.text(R.id.tv_monitor) == d.getString(R.string.close_monitor) }
        assertEquals(View.GONE, d.findViewById<View>(R.id.pb_player_loading).visibility)
        // pause, stop, restart and resume walk the screen through leaving and returning, and the
        // loading bar must still be hidden afterwards.
        c.pause().stop().restart().resume()
        assertEquals(View.GONE, d.findViewById<View>(R.id.pb_player_loading).visibility)

        val picture = d.findViewById<ViewGroup>(R.id.ll_adopt_desc_container).getChildAt(0)
        // Clicking the first description picture starts the gallery with that picture's URL list.
        val gallery = picture.performClick().let { shadowOf(d).nextStartedActivity }
        assertEquals(listOf("http://127.0.0.1:18080/img/adoption-1-detail.jpg"), gallery.getStringArrayListExtra("photo_list"))
        // Started with that intent, the gallery holds one photo and shows index 1/1.
        assertEquals("1/1", start<GalleryActivity>(gallery).text(R.id.tv_index))
    }

    /** Detail, popup quantity, order screen; destroyed by the caller so its RxBus listener ends with the test. */
    private fun orderScreen(num: Int): ActivityController<AdoptOrderActivity> {
        // The quantity starts at 1, so iv_add is pressed num - 1 times; the order screen is then
        // built from the intent that the popup's confirm started.
        val d = detail()
        d.tap(R.id.tv_adopt_commodity)
        val popup = shadowOf(app).latestPopupWindow.contentView
        repeat(num - 1) { popup.findViewById<View>(R.id.iv_add).performClick() }
        popup.findViewById<View>(R.id.tv_sure_order).performClick()
        val c = Robolectric.buildActivity(AdoptOrderActivity::class.java, shadowOf(d).nextStartedActivity).setup()
        assertEquals("共${num}分，合计：", c.get().text(R.id.tv_adopt_num))
        c.get().type(R.id.edt_username_adopt, "李稻香")
        c.get().type(R.id.edt_mobile_phone, "13800000011")
        return c
    }

    private fun lastOrder() = Store.table("adoptOrders").last()

    @Test
    fun unpaidAlipayAnswerNeverShowsSuccess() {
        // Three portions at 680.0 each give the 2040.0 totalPrice checked below.
        val c = orderScreen(3)
        val o = c.get()
        o.tap(R.id.rl_alipay)
        o.tap(R.id.tv_submit_order)
        // The unpaid Alipay answer shows a cancel toast and starts no result screen.
        awaitMain { ShadowToast.getTextOfLatestToast() == "取消支付" }
        assertNull(shadowOf(o).nextStartedActivity)
        assertEquals("UNPAID", lastOrder().get("status").asString)
        assertEquals(2040.0, lastOrder().get("totalPrice").asDouble, 0.001)

        // A failed payment that the server also refuses shows failure (both false is no success).
        RxBus.post(PayResultEvent(false))
        // The order screen is still listening on RxBus, so the false event alone moves it to the
        // result screen and finishes it.
        awaitMain { o.isFinishing }
        val result = shadowOf(o).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        assertFalse(result.getBooleanExtra("pay_result", true))
        assertEquals("UNPAID", lastOrder().get("status").asString)
        // An unpaid order leaves item 1's storage at 40.
        assertEquals(40, storage(1))
        c.destroy()
    }

    @Test
    fun weChatResultShowsSuccessForAnOrderTheServerHoldsPaid() {
        val c = orderScreen(2)
        val o = c.get()
        o.tap(R.id.rl_wechat_pay)
        o.tap(R.id.tv_submit_order)
        // Waits until the screen holds an order number, which shows the order was created before
        // its Store row is changed.
        awaitMain { orderNoOf(o, "orderNo") != null }
        assertEquals("WECHAT", lastOrder().get("payType").asString)
        lastOrder().addProperty("payStatus", 1) // paid as a payment service would have it

        // Built as WeChat would open it; onResp is then called directly with a PayResp, whose type
        // is the pay command and whose errCode 0 is ERR_OK.
        val wx = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        wx.onResp(PayResp().apply { errCode = 0 })
        assertTrue(wx.isFinishing)
        awaitMain { o.isFinishing }
        // Success shows because the event is true and the Store row has payStatus 1.
        assertTrue(shadowOf(o).nextStartedActivity.getBooleanExtra("pay_result", false))
        c.destroy()
    }

    @Test
    fun myOrdersByStateOpenTheirDetail() {
        // setup with a Bundle passes it as saved state, and currTabIndex 3 puts the screen on the
        // tab that holds fl_adopting.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup(Bundle().apply { putInt("currTabIndex", 3) }).get()
        val s = start<AdoptOrderStateActivity>(main.click(R.id.fl_adopting))
        assertEquals(s.getString(R.string.string_adopting), s.text(R.id.tv_title))
        val list = s.findViewById<RecyclerView>(R.id.rv_adopt_status)
        awaitMain { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("认养中"), list.texts(R.id.tv_adoption_status))
        list.row(0).performClick()
        // The row's click carries the order number under order_No, the same key orderState passes.
        assertEquals("AD20260105000001", shadowOf(s).nextStartedActivity.getStringExtra("order_No"))
    }

    @Test
    fun dueOrderGoesByExpressThenIsReceived() {
        val st = orderState("AD20260105000001", "ADPOTING")
        awaitMain { st.text(R.id.tv_adoption_name) == "径山一分稻田" }
        assertEquals("秧苗已插下", st.findViewById<RecyclerView>(R.id.rv_time_line).texts(R.id.tv_trace_desc)[1])
        // The order's monitor plays, and plays again once closed and opened anew.
        awaitMain { st.tap(R.id.tv_monitor); st.text(R.id.tv_monitor) == st.getString(R.string.close_monitor) }
        assertEquals(View.GONE, st.findViewById<View>(R.id.pb_player_loading).visibility)
        st.tap(R.id.tv_monitor)
        awaitMain { st.tap(R.id.tv_monitor); st.text(R.id.tv_monitor) == st.getString(R.string.close_monitor) }
        assertEquals(View.GONE, st.findViewById<View>(R.id.pb_player_loading).visibility)
        val r = start<ReceiptWayActivity>(st.click(R.id.tv_choose_receive_way))
        awaitMain { r.text(R.id.tv_receiver_name) == "李稻香" }
        assertEquals("快递配送（包邮）", r.text(R.id.rb_receipt_express))
        // The address row starts AddressActivity; the test answers it with address 2 from the
        // Store, decoded by Gson into the AddressResponse passed as address_select.
        val pick = r.click(R.id.const_receipt_address)!!
        assertEquals(AddressActivity::class.java.name, pick.component!!.className)
        val other = Gson().fromJson(Store.find("addresses", "addressId", "2").toString(), AddressResponse::class.java)
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("address_select", other))
        r.tap(R.id.rb_receipt_express)
        // Confirming express delivery moves the order to WAIT_RECEIVE and stores the picked
        // address as its shippingAddress.
        r.tap(R.id.tv_confirm)
        awaitMain { r.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(r).resultCode)
        assertEquals("WAIT_RECEIVE", status("AD20260105000001"))
        assertEquals("江苏省苏州市姑苏区平江路120号", Store.find("adoptOrders", "orderNo", "AD20260105000001")!!.get("shippingAddress").asString)

        // A fresh state screen for the new status shows the receipt block, the logistics link and
        // the receipt confirmation.
        val w = orderState("AD20260105000001", "WAIT_RECEIVE")
        awaitMain { w.findViewById<View>(R.id.ll_receipt_container).visibility == View.VISIBLE }
        assertEquals(ExpressInfoActivity::class.java.name, w.click(R.id.tv_view_logistics)!!.component!!.className)
        w.tap(R.id.tv_confirm_receipt)
        // Receipt takes effect only after the dialog's confirm, and only then is COMPLETED set.
        confirmDialog()
        awaitMain { w.isFinishing }
        assertEquals("COMPLETED", status("AD20260105000001"))
    }

    @Test
    fun selfPickupIsConfirmed() {
        // A WAIT_PICK_UP order shows the self-pickup confirm button once it has loaded.
        val st = orderState("AD20260105000004", "WAIT_PICK_UP")
        awaitMain { st.findViewById<View>(R.id.tv_confirm_receive_self).visibility == View.VISIBLE }
        st.tap(R.id.tv_confirm_receive_self)
        confirmDialog()
        awaitMain { st.isFinishing }
        assertEquals("COMPLETED", status("AD20260105000004"))
    }

    @Test
    fun refundIsSentAndListsAreToldToRefresh() {
        var refreshed = false
        // Subscribed before the screen starts, so the ListRefreshEvent posted on success is
        // caught; it is disposed at the end.
        val listener = RxBus.toObservable(ListRefreshEvent::class.java).subscribe { refreshed = true }
        // return_amount is a Float extra, shown as ¥308.0.
        val a = start<AfterSaleActivity>(Intent().putExtra("order_no", "M1700000000003").putExtra("return_amount", 308f))
        assertEquals("¥308.0", a.text(R.id.tv_return_amount))
        a.type(R.id.edt_return_case, "茶叶受潮")
        a.tap(R.id.tv_submit_apply)
        awaitMain { a.isFinishing }
        assertEquals(a.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(refreshed)
        listener.dispose()
    }

    @Test
    fun commentsOfACommodityAreListed() {
        val list = start<CommentActivity>(Intent().putExtra("commodity_id", 1)).findViewById<RecyclerView>(R.id.rv_comment)
        awaitMain { list.adapter!!.itemCount > 0 }
        assertTrue(list.texts(R.id.tv_comment).all { it.isNotEmpty() })
        // Without commodity_id the screen finishes at once.
        assertTrue(start<CommentActivity>().isFinishing)
    }
}
