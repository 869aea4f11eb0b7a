/*
 * Drives the mall, goods list, detail, comment, basket and discover screens in Robolectric against
 * the server that restartServer resets. Each test builds an activity, acts through real clicks on
 * views and popups, then repeatedly idles the main looper until the list, text or toast that the
 * server's answer produces appears. setUp stores user id "11" in the "superfarm" preferences
 * before every test, so screens see a logged-in user unless a test writes an empty id. Navigation
 * is checked by reading the next started intent from the shadow activity; the target screen is
 * never launched.
 */
package com.evnevan.superfarm

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.activity.MainActivity
import com.evnevan.superfarm.activity.commodity.CommodityListActivity
import com.evnevan.superfarm.activity.commodity_basket.BasketActivity
import com.evnevan.superfarm.activity.commodity_comment.CommodityCommentActivity
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.activity.commodity_order.OrderActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.fragment.found.FoundModel
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MallTest {

    /**
     * The Robolectric application, used both for the preferences that login writes and as the
     * context of the intents that the tests build by hand.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before login, so each test starts from whatever data restartServer sets up rather
        // than from what an earlier test changed.
        restartServer()
        login("11")
    }

    private fun login(userId: String) {
        // commit() writes synchronously, so the id is stored before any activity built afterwards
        // reads it.
        context.getSharedPreferences("superfarm", Context.MODE_PRIVATE).edit().putString("user_id", userId).commit()
    }

    /**
     * The generic return type lets a call site choose the view class, as in
     * view<RecyclerView>(id), and skip a cast.
     */
    private fun <T : View> AppCompatActivity.view(id: Int): T = findViewById(id)

    /** Lets the frame (layout, list rebinding) and the server's answer come, until [done]. */
    private fun until(done: () -> Boolean) = awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /**
     * A holder exists only after a layout pass that the looper runs, so the wait comes first and
     * the !! below cannot meet a null.
     */
    private fun RecyclerView.row(position: Int): View {
        until { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Null when no toast has been shown since the last ShadowToast.reset().
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Re-reads the most recent popup on every call, so calls after one click all reach the same
     * window until another popup opens.
     */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** The main screen with its bottom tab [index] chosen, as a user taps it. */
    private fun mainTab(index: Int): MainActivity {
        // setup() takes the activity through create, start and resume, so the tab views exist
        // before they are clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first child of the bottom menu is taken as the row of tab items, and index picks a
        // tab from it the way a tap would.
        val tabs = main.view<View>(R.id.tab_bottom_menu) as android.view.ViewGroup
        ((tabs.getChildAt(0) as android.view.ViewGroup).getChildAt(index)).performClick()
        return main
    }

    /**
     * Each adapter item is cast to CommodityResponse; any other item type would fail the test with
     * a ClassCastException.
     */
    private fun listIds(activity: CommodityListActivity): List<Int> =
        (activity.view<RecyclerView>(R.id.rv_commodity).adapter as MultiTypeAdapter).items.map { (it as CommodityResponse).commodityId }

    @Test
    fun mallTabShowsCategoriesAndASubCategoryOpensItsGoods() {
        val main = mainTab(1)
        val list = main.view<RecyclerView>(R.id.rv_commodity)
        // Waits for all 5 categories rather than for any item, so the checks below see the
        // complete list.
        until { (list.adapter?.itemCount ?: 0) == 5 }
        // The tab strip is the first child of the tab layout; it must hold 4 tabs, with the
        // expected label on the first.
        val tabs = (main.view<View>(R.id.tab_layout) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup
        assertEquals("新鲜水果", (tabs.getChildAt(0) as TextView).text.toString())
        assertEquals(4, tabs.childCount)
        // The sub-category list sits inside the first category row, and row() waits on both the
        // outer list and the inner one.
        list.row(0).findViewById<RecyclerView>(R.id.rv_sub_category).row(0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(CommodityListActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("category_id", 0))
        // The started intent must carry the first category's id 1 and its first sub-category's id
        // 101.
        assertEquals(101, started.getIntExtra("sub_category_id", 0))
    }

    @Test
    fun goodsListSortsAndFilters() {
        // Category 1 with sub_category_id -1 as Int extras; the list screen reads them from this
        // intent.
        val intent = Intent(context, CommodityListActivity::class.java).putExtra("category_id", 1).putExtra("sub_category_id", -1)
        val activity = Robolectric.buildActivity(CommodityListActivity::class.java, intent).setup().get()
        until { listIds(activity).isNotEmpty() }
        assertEquals(listOf(12, 5, 9, 8), listIds(activity)) // best sellers first

        // Opening the sort popup and choosing price-ascending reorders the same four goods from
        // 12, 5, 9, 8 to 9, 8, 5, 12.
        activity.view<View>(R.id.tv_sort).performClick()
        popup().findViewById<View>(R.id.tv_price_up).performClick()
        until { listIds(activity) == listOf(9, 8, 5, 12) } // by the price paid

        activity.view<View>(R.id.tv_filter).performClick()
        // A checked label plus a top price of 50 leaves 9, 8, 5; item 12 drops out, and the price
        // order stays.
        popup().findViewById<CheckBox>(R.id.cb_bad_compensate).isChecked = true
        popup().findViewById<EditText>(R.id.edt_highest_price).setText("50")
        popup().findViewById<View>(R.id.tv_filter_sure).performClick()
        until { listIds(activity) == listOf(9, 8, 5) }

        activity.view<View>(R.id.tv_filter).performClick()
        // A new filter window with a different label checked narrows the list to 9, 5.
        popup().findViewById<CheckBox>(R.id.cb_no_reason_return).isChecked = true
        popup().findViewById<View>(R.id.tv_filter_sure).performClick()
        until { listIds(activity) == listOf(9, 5) }

        // a label from an earlier window no longer filters in a new one
        activity.view<View>(R.id.tv_filter).performClick()
        // Checking the label and clearing it before confirming must leave it out; the result is
        // all four goods again, still in the price order chosen earlier.
        popup().findViewById<CheckBox>(R.id.cb_bad_compensate).isChecked = true
        popup().findViewById<CheckBox>(R.id.cb_bad_compensate).isChecked = false
        popup().findViewById<View>(R.id.tv_filter_sure).performClick()
        until { listIds(activity) == listOf(9, 8, 5, 12) }
    }

    @Test
    fun detailAddsToTheBasketWithinStockAndBuysNow() {
        // The detail screen takes its id as a String extra, unlike the Int extras of the list
        // screen.
        val intent = Intent(context, CommodityDetailActivity::class.java).putExtra("commodity_id", "13")
        val activity = Robolectric.buildActivity(CommodityDetailActivity::class.java, intent).setup().get()
        // The name appears only after the detail answer is bound, so the checks below do not run
        // against an empty page.
        until { activity.view<TextView>(R.id.tv_commodity_name).text.toString() == "川西平菇 500g" }
        assertEquals("川西农家", activity.view<TextView>(R.id.tv_merchant_name).text.toString())
        // The description area must hold exactly one image view.
        assertEquals(1, activity.view<ViewGroup>(R.id.ll_commodity_desc_imags).childCount)

        // two in stock: the third is refused
        for (expected in listOf("已成功加入购物车", "已成功加入购物车", "400:川西平菇 500g 库存不足")) {
            // Cleared before each click; otherwise the previous toast would satisfy the wait at
            // once and the wrong text would be compared.
            ShadowToast.reset()
            // Two clicks must succeed and the third must be turned down with the stock message
            // that the expected list holds.
            activity.view<View>(R.id.tv_add_basket).performClick()
            until { toast() != null }
            assertEquals(expected, toast())
        }

        // Buying goes through a confirm popup; the order screen it opens must not be a batch
        // order.
        activity.view<View>(R.id.tv_commodity_buy).performClick()
        popup().findViewById<View>(R.id.tv_sure_order).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, started.component!!.className)
        // The default is true, so a missing extra fails this check as surely as a true one.
        assertFalse(started.getBooleanExtra("is_order_batch", true))

        activity.view<View>(R.id.tv_enter_merchant).performClick()
        // Entering the shop must start a screen with merchant_id 7 for this item.
        assertEquals(7, shadowOf(activity).nextStartedActivity.getIntExtra("merchant_id", 0))
    }

    @Test
    fun detailSendsALoggedOutUserToLogin() {
        // Overwrites the id stored by setUp with an empty string, which this test treats as logged
        // out.
        login("")
        val intent = Intent(context, CommodityDetailActivity::class.java).putExtra("commodity_id", "1")
        val activity = Robolectric.buildActivity(CommodityDetailActivity::class.java, intent).setup().get()
        // Waits until the comment count is bound, so the click below lands on a loaded page.
        until { activity.view<TextView>(R.id.tv_comment_num).text.toString() == "产品评价(2)" }
        activity.view<View>(R.id.tv_add_basket).performClick()
        // Asserted without waiting: the redirect to login has to happen inside the click itself.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCommentOnACompletedOrderShowsOnTheDetail() {
        val intent = Intent(context, CommodityCommentActivity::class.java)
            .putExtra("merchant_id", 3).putExtra("commodity_id", 5).putExtra("order_no", "M1700000000004")
        // The extras name merchant 3, commodity 5 and an order number that the server holds.
        val activity = Robolectric.buildActivity(CommodityCommentActivity::class.java, intent).setup().get()
        activity.view<EditText>(R.id.edt_comment).setText("好")
        // A one-character comment must be rejected at once with the length message from resources;
        // no wait is needed.
        activity.view<View>(R.id.tv_submit_comment).performClick()
        assertEquals(activity.getString(R.string.please_input_more_five_length), toast())
        activity.view<EditText>(R.id.edt_comment).setText("桃子很甜，个头很大")
        activity.view<View>(R.id.tv_submit_comment).performClick()
        // Finishing is the only sign of a successful submit that the test waits for.
        until { activity.isFinishing }

        val detail = Robolectric.buildActivity(CommodityDetailActivity::class.java,
            Intent(context, CommodityDetailActivity::class.java).putExtra("commodity_id", "5")).setup().get()
        // A fresh detail screen for commodity 5 must now count one review and show the text just
        // submitted.
        until { detail.view<TextView>(R.id.tv_comment_num).text.toString() == "产品评价(1)" }
        assertEquals("桃子很甜，个头很大", detail.view<TextView>(R.id.tv_comment_content).text.toString())
    }

    @Test
    fun basketTotalsFollowTheChoiceAndPlacesTheOrder() {
        // Built with no intent; it shows the basket of user "11".
        val activity = Robolectric.buildActivity(BasketActivity::class.java).setup().get()
        val cart = activity.view<RecyclerView>(R.id.rv_cart)
        // Two top-level rows, each holding its own inner list of lines.
        until { cart.adapter?.itemCount == 2 }
        val total = activity.view<TextView>(R.id.tv_total_price)

        // select all: 298 + 2 x 128 + 69.9 (bargain)
        activity.view<CheckBox>(R.id.cb_all_select).performClick()
        until { total.text.toString() == "¥623.9" }
        activity.view<CheckBox>(R.id.cb_all_select).performClick()
        until { total.text.toString() == "¥0.0" }

        // one line, then one more of it
        val line = cart.row(1).findViewById<RecyclerView>(R.id.rv_cart_commodity).row(0)
        // The click goes to the frame around the checkbox, not to the box itself.
        line.findViewById<View>(R.id.fl_cb_container).performClick()
        until { total.text.toString() == "¥69.9" }
        cart.adapter!!.notifyDataSetChanged() // the merchant's box, its only line chosen, stays checked when drawn again
        until { cart.row(1).findViewById<CheckBox>(R.id.cb_cart_merchant).isChecked }
        line.findViewById<View>(R.id.iv_num_add).performClick()
        // One more of the same line doubles it: 2 x 69.9 = 139.8.
        until { total.text.toString() == "¥139.8" }

        // Settling the basket opens the order screen as a batch order.
        activity.view<View>(R.id.tv_calc_order).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OrderActivity::class.java.name, started.component!!.className)
        // The default is false, so a missing extra fails the check.
        assertTrue(started.getBooleanExtra("is_order_batch", false))

        // delete mode: the chosen line leaves the basket
        activity.view<View>(R.id.tv_delete_manager).performClick()
        // In delete mode the only line of the second group is chosen, and removing it leaves one
        // group.
        cart.row(1).findViewById<RecyclerView>(R.id.rv_cart_commodity).row(0).findViewById<View>(R.id.fl_cb_container).performClick()
        activity.view<View>(R.id.tv_delete_commodity).performClick()
        until { cart.adapter?.itemCount == 1 }

        // the rest goes too; the emptied basket holds nothing more to delete
        activity.view<CheckBox>(R.id.cb_all_select).performClick()
        activity.view<View>(R.id.tv_delete_commodity).performClick()
        // Searches the whole window for views holding the empty-list text; isShown also requires
        // every ancestor to be visible.
        until { ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "暂无数据", View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown } }
        // With the basket empty, a delete click must produce no toast at all.
        ShadowToast.reset()
        activity.view<View>(R.id.tv_delete_commodity).performClick()
        // A check that nothing happens: real time for any background work, then 500ms of looper
        // time for answers that arrive late.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(null, toast())
    }

    @Test
    fun discoverLikesAndFollowsAndAsksALoggedOutUserToLogIn() {
        // Tab 2 of the main screen holds the discover feed.
        val main = mainTab(2)
        val feed = main.view<RecyclerView>(R.id.rv_found)
        until { feed.adapter?.itemCount == 4 }
        val like = feed.row(0).findViewById<TextView>(R.id.tv_like)
        // The first post starts with 8 likes; a like raises the count to 9 and marks the view
        // activated.
        assertEquals("赞 8", like.text.toString())
        like.performClick()
        until { like.text.toString() == "赞 9" }
        assertTrue(like.isActivated)
        val follow = feed.row(0).findViewById<TextView>(R.id.tv_follow)
        follow.performClick()
        // A follow click must change the label to the followed text.
        until { follow.text.toString() == "已关注" }
        // Reads the feed straight through FoundModel, so the like and follow are checked on the
        // server, not only in the row; discoveryId 2 is the first post.
        val post = FoundModel().discoverList().blockingFirst().repose!!.first { it.discoveryId == 2 }
        assertTrue(post.liked && post.followed && post.likeTimes == 9)

        // A second click takes the like back, from 9 to 8.
        like.performClick()
        until { like.text.toString() == "赞 8" }

        login("")
        like.performClick()
        // Logged out, a like click has to open login at once, before any server call.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
