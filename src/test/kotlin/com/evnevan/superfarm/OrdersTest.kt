/*
 * Tests ordering, paying, cancelling, receiving, returning and reviewing mall orders by driving
 * screens in Robolectric and then reading the server's Store tables directly. setUp resets the
 * server, logs in user "11" and adds two addresses. Screens are opened the way the app opens them:
 * a throwaway host activity runs the app's startAction and the built intent is replayed through
 * show, which records each controller. tearDown destroys every recorded screen, so RxBus payment
 * events posted by one test reach no screen left over from another.
 */
package com.evnevan.superfarm

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.activity.MallOrderActivity
import com.evnevan.superfarm.activity.PayResultActivity
import com.evnevan.superfarm.activity.address.AddressActivity
import com.evnevan.superfarm.activity.after_sale.AfterSaleActivity
import com.evnevan.superfarm.activity.commodity_comment.CommodityCommentActivity
import com.evnevan.superfarm.activity.commodity_order.OrderActivity
import com.evnevan.superfarm.activity.commodity_order_detail.CommodityOrderDetailActivity
import com.evnevan.superfarm.activity.express_info.ExpressInfoActivity
import com.evnevan.superfarm.activity.pending_payment.PendingPaymentActivity
import com.evnevan.superfarm.entity.AddressResponse
import com.evnevan.superfarm.entity.CartInfo
import com.evnevan.superfarm.entity.CartModel
import com.evnevan.superfarm.entity.OrderEntity
import com.evnevan.superfarm.event_bus.PayResultEvent
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.merchantExpressPrice

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    private var userId: String by Preference("user_id", "")
    /**
     * Order numbers of orders that the server already holds, named after the states the tests
     * expect them to start in.
     */
    private val unpaid = "M1700000000001"
    private val waitReceive = "M1700000000003"
    private val completed = "M1700000000004"

    @Before
    fun setUp() {
        restartServer()
        userId = "11"
        // Address 501 is the default and 502 is the one that the buy-now test picks; both belong
        // to user "11".
        for ((id, name) in listOf(501 to "稻香", 502 to "李四")) Store.table("addresses").add(Gson().toJsonTree(mapOf("addressId" to id, "userId" to "11",
            "consignee" to name, "phoneNo" to "13800000011", "province" to "浙江省", "city" to "杭州市", "district" to "西湖区",
            "detailedAddress" to "文三路90号", "isDefault" to (id == 501))).asJsonObject)
    }

    /**
     * Fails the test with a null pointer if the Store has no order with that number.
     */
    private fun order(no: String) = Store.find("mallOrders", "orderNo", no)!!
    private fun state(no: String) = order(no).get("status").asString
    private fun stock(id: Int) = Store.find("goods", "commodityId", id.toString())!!.get("storage").asInt
    /**
     * The order with the largest createTime, taken as the one just placed.
     */
    private fun newest() = Store.table("mallOrders").maxByOrNull { it.get("createTime").asLong }!!
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun toastSays(text: String) = ShadowToast.getTextOfLatestToast() == text

    /**
     * Every controller built through show, kept so tearDown can take each one down.
     */
    private val shown = ArrayList<ActivityController<*>>()

    /** Destroyed, so no screen hears the next test's RxBus events. */
    @After
    fun tearDown() = shown.forEach { runCatching { it.pause().stop().destroy() } }

    private fun <T : Activity> show(cls: Class<T>, intent: Intent?): T = Robolectric.buildActivity(cls, intent).also { shown.add(it) }.setup().get()

    /** The activity a starter of the app opens, built from the intent it sends. */
    private fun <T : Activity> open(cls: Class<T>, starter: (Context) -> Unit): T {
        // A plain Activity serves only as the context that the starter uses; its started intent
        // carries the extras exactly as the app builds them.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        starter(host)
        return show(cls, shadowOf(host).nextStartedActivity)
    }

    private fun <T : Activity> startedFrom(from: Activity, cls: Class<T>): T {
        // Asserts the started screen's class before building it from the same intent.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return show(cls, intent)
    }

    private fun clickSure(button: View) {
        button.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun RecyclerView.row(i: Int): View {
        // Measures and lays out by hand at 1080 x 8000, so the rows bind without running the
        // looper.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * True when a view showing the retry text is visible in the window.
     */
    private fun Activity.showsError(): Boolean = ArrayList<View>().also { window.decorView.findViewsWithText(it, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }

    /** Buys [count] of the rice and waits for the total the server works out. */
    private fun buyNow(count: Int) = open(OrderActivity::class.java) {
        // Buy-now for count units of a 69.9 item; the wait below expects 69.9 x count plus
        // merchantExpressPrice(2), so count 2 gives 139.8 plus that fee.
        OrderActivity.startAction(it, OrderEntity(3, "径山稻香农场", null, "径山香米 5kg", 69.9f, count), false)
    }.also { a -> awaitMain { a.text(R.id.tv_need_pay) == "¥%.1f".format(69.9 * count + merchantExpressPrice(2)) } }

    @Test
    fun buyNowIsPricedPlacedAndLeftUnpaidByAlipay() {
        val a = buyNow(2)
        // Clicking the first row of the order list must open the address picker.
        a.findViewById<RecyclerView>(R.id.recycler_order).row(0).performClick()
        val pick = shadowOf(a).nextStartedActivity
        assertEquals(AddressActivity::class.java.name, pick.component!!.className)
        // Hands address 502 back as the picker's result, as if the user chose it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("address_select",
            AddressResponse(502, "李四", "13800000011", "文三路90号", "浙江省", 0, "杭州市", 0, "西湖区", 0, "11", false)))
        a.findViewById<View>(R.id.tv_submit_order).performClick()
        // Waits for the toast that the Alipay path ends with in this test.
        awaitMain { toastSays("取消支付") }
        val o = newest()
        // The newest order is unpaid, for commodity 3, count 2, with the chosen address's
        // consignee.
        assertEquals(listOf("OBLIGATION", "3", "2", "李四"), listOf("status", "commodityId", "count", "consignee").map { o.get(it).asString })
        // The stock of commodity 3 must already stand at 498 after the order is placed.
        assertEquals(498, stock(3))
        // No further screen may start, so no pay result is shown.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun anUnpaidAnswerNeverShowsSuccess() {
        val a = buyNow(1)
        a.findViewById<View>(R.id.tv_submit_order).performClick()
        awaitMain { toastSays("取消支付") }
        RxBus.post(PayResultEvent(true)) // the app says paid, the server has no payment
        // The posted event must lead to a result screen, which then must not report success.
        awaitMain { shadowOf(a).peekNextStartedActivity() != null }
        val result = startedFrom(a, PayResultActivity::class.java)
        assertEquals("支付失败", result.text(R.id.tv_pay_result))
        // The newest order stays unpaid on the server despite the event.
        assertEquals("OBLIGATION", state(newest().get("orderNo").asString))

        // Pays the seeded unpaid order later: 2 items for 138.
        val p = open(PendingPaymentActivity::class.java) { PendingPaymentActivity.startAction(it, unpaid, 2, 138f) }
        // Cleared so that the toast from the earlier payment cannot satisfy the next wait.
        ShadowToast.reset()
        p.findViewById<View>(R.id.tv_submit_order).performClick()
        awaitMain { toastSays("取消支付") }
        RxBus.post(PayResultEvent(false))
        awaitMain { p.showsError() } // the server's refusal
        // Takes every started intent until none are left; none may carry pay_result true.
        assertTrue(generateSequence { shadowOf(p).nextStartedActivity }.none { it.getBooleanExtra("pay_result", false) })
        assertEquals("OBLIGATION", state(unpaid))
    }

    @Test
    fun pendingOrderIsPaidLaterByWeChat() {
        val p = open(PendingPaymentActivity::class.java) { PendingPaymentActivity.startAction(it, unpaid, 2, 138f) }
        assertEquals("需支付：￥138.0", p.text(R.id.tv_need_pay))
        // Choosing WeChat before submitting makes the server record that pay type on the order.
        p.findViewById<View>(R.id.rl_wechat_pay).performClick()
        p.findViewById<View>(R.id.tv_submit_order).performClick()
        // Waits until orderNoOf gives a value for mOrderNo on the screen.
        awaitMain { orderNoOf(p, "mOrderNo") != null }
        assertEquals("WECHAT", order(unpaid).get("payType").asString)
        // paid as a payment service would have it, then reported as WXPayEntryActivity does
        order(unpaid).apply { addProperty("status", "WAITDELIVERY"); addProperty("payTime", "1700000090001") }
        RxBus.post(PayResultEvent(true))
        // With the server now holding a paid order, the success event finishes the screen and the
        // result screen reports success.
        awaitMain { p.isFinishing }
        assertEquals("支付成功", startedFrom(p, PayResultActivity::class.java).text(R.id.tv_pay_result))
    }

    @Test
    fun basketOrderTakesTheCheckedLinesOutOfTheCart() {
        // The cart lines of user "11" at merchant 1, kept so the test can check afterwards that
        // they were removed.
        val lines = Store.table("carts").filter { it.get("userId").asString == "11" && it.get("merchantId").asInt == 1 }
        // Only the cart id, count and commodity id are filled in; the remaining fields are null or
        // zero.
        val info = CartInfo(lines.map { CartModel(it.get("cartId").asInt, it.get("cartNumber").asInt, it.get("commodityId").asInt, null, 0f, 0, null, null) }
            .toMutableList(), 1, "西湖龙井茶园")
        val a = open(OrderActivity::class.java) { OrderActivity.startActionBatchOrder(it, arrayListOf(info), true) }
        // Expected total: 298 + 2 x 128 + merchantExpressPrice(1).
        awaitMain { a.text(R.id.tv_need_pay) == "¥%.1f".format(298 + 2 * 128 + merchantExpressPrice(1)) }
        a.findViewById<View>(R.id.tv_submit_order).performClick()
        awaitMain { toastSays("取消支付") }
        // Every line that was ordered has left the carts table.
        assertTrue(Store.table("carts").none { it in lines })
        // Placing the order must write two orders that share one payNo.
        assertEquals(2, Store.table("mallOrders").count { it.get("payNo").asString == newest().get("payNo").asString })
    }

    @Test
    fun ordersListByStateAndReceiptIsConfirmedFromTheList() {
        // Opened with no intent; it lists the orders of user "11".
        val a = show(MallOrderActivity::class.java, null)
        val rows = a.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { rows.adapter?.itemCount == 4 }
        // single() also checks that exactly one of the four rows shows the confirm-receipt button.
        clickSure((0 until 4).map { rows.row(it).findViewById<View>(R.id.sbt_confirm_receipt) }.single { it.visibility == View.VISIBLE })
        awaitMain { toastSays("确认收货成功") }
        // Confirming from the list must move that order to COMPLETED on the server.
        assertEquals("COMPLETED", state(waitReceive))
        // made again by the system, e.g. on rotation, the tabs come back
        val again = shown.last().recreate().get()
        // Uses safe calls, because the list may not exist yet while the new instance is being
        // built.
        awaitMain { again.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 4 }
    }

    @Test
    fun detailCancelsAnUnpaidOrderAndGivesTheStockBack() {
        // Opened with the order number and its current state.
        val d = open(CommodityOrderDetailActivity::class.java) { CommodityOrderDetailActivity.startAction(it, unpaid, "OBLIGATION") }
        awaitMain { d.text(R.id.tv_order_no) == unpaid }
        // Cancelling the unpaid order finishes the screen, and the stock of commodity 2 must then
        // stand at 201.
        clickSure(d.findViewById(R.id.tv_cancel_order))
        awaitMain { d.isFinishing }
        assertEquals("CANCELLED", state(unpaid))
        assertEquals(201, stock(2))
    }

    @Test
    fun detailShowsLogisticsConfirmsReceiptAndAppliesForReturn() {
        val d = open(CommodityOrderDetailActivity::class.java) { CommodityOrderDetailActivity.startAction(it, waitReceive, "WAITRECEIVE") }
        awaitMain { d.text(R.id.tv_order_no) == waitReceive }
        // The logistics button opens the express screen, which must list 3 tracking entries.
        d.findViewById<View>(R.id.tv_look_for_express).performClick()
        val e = startedFrom(d, ExpressInfoActivity::class.java)
        awaitMain { e.findViewById<RecyclerView>(R.id.rv_express_info).adapter!!.itemCount == 3 }
        assertEquals("中通快递", e.text(R.id.express_name))
        // Confirming receipt from the detail finishes it and completes the order.
        clickSure(d.findViewById(R.id.tv_confirm_receipt))
        awaitMain { d.isFinishing }
        assertEquals("COMPLETED", state(waitReceive))

        val c = open(CommodityOrderDetailActivity::class.java) { CommodityOrderDetailActivity.startAction(it, completed, "COMPLETED") }
        awaitMain { c.text(R.id.tv_order_no) == completed }
        // A completed order can apply for a return; submitting a reason finishes that screen and
        // sets APPLYRETURN.
        c.findViewById<View>(R.id.tv_apply_return).performClick()
        val r = startedFrom(c, AfterSaleActivity::class.java)
        r.findViewById<EditText>(R.id.edt_return_case).setText("包装破损")
        r.findViewById<View>(R.id.tv_submit_apply).performClick()
        awaitMain { r.isFinishing }
        assertEquals("APPLYRETURN", state(completed))
    }

    @Test
    fun completedOrderGoodsAreReviewed() {
        // Merchant 3, commodity 5 and the completed order, passed through the app's own
        // startAction.
        val c = open(CommodityCommentActivity::class.java) { CommodityCommentActivity.startAction(it, 3, 5, completed) }
        c.findViewById<EditText>(R.id.edt_comment).setText("桃子很甜，个头也大")
        c.findViewById<View>(R.id.tv_submit_comment).performClick()
        awaitMain { c.isFinishing }
        // The submit marks the order as commented and adds the review as the last row of the
        // reviews table.
        assertTrue(order(completed).get("hasComment").asBoolean)
        assertEquals("桃子很甜，个头也大", Store.table("reviews").last().get("content").asString)
    }
}
