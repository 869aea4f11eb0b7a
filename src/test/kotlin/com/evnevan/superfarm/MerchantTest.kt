/*
 * Checks the merchant screen and its home, shop, adopt and service tabs in Robolectric on a tall
 * screen. userId and location are delegated to Preference, so assigning them changes the user and
 * place that the screens read; setUp resets the server and logs in user "11" at a fixed location
 * before each test. Tabs are switched by clicking the CommonTabLayout's item views and then idling
 * the looper; server answers are awaited by polling the main looper in 100ms steps. tearDown stops
 * the Server after each test, and one test stops it partway through to reach the timeout pages.
 */
package com.evnevan.superfarm

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.TalkActivity
import com.evnevan.superfarm.activity.action_detail.ActionDetailActivity
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.view_type.AdoptEntity
import com.flyco.tablayout.CommonTabLayout
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.Server
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MerchantTest {
    /**
     * Read and written through Preference under the key user_id; an empty string is what the tests
     * use for a logged-out user.
     */
    private var userId: String by Preference("user_id", "")
    private var location: String by Preference("location", "-1,-1,-1,")

    @Before
    fun setUp() {
        restartServer()
        userId = "11"
        // With this location the home tab's distance row is expected to read 0m, and the map
        // intent must carry latitude 30.2353.
        location = "30.2353,120.1166,330106,杭州"
    }

    @After
    fun tearDown() = Server.stop()

    /**
     * merchant_id goes as an Int extra, and setup() takes the screen through resume.
     */
    private fun open(merchantId: Int): MerchantActivity = Robolectric.buildActivity(MerchantActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MerchantActivity::class.java).putExtra("merchant_id", merchantId)).setup().get()

    private fun MerchantActivity.tab(i: Int) {
        val tabs = findViewById<CommonTabLayout>(R.id.tab_merchant_menu)
        ((0 until tabs.childCount).map { tabs.getChildAt(it) }.first { it is LinearLayout } as ViewGroup).getChildAt(i).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MerchantActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MerchantActivity.started() = shadowOf(this).nextStartedActivity
    private fun RecyclerView.items() = (adapter as MultiTypeAdapter).items
    private fun MerchantActivity.list(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Polls with 100ms of looper time per pass until done returns true.
     */
    private fun until(done: () -> Boolean) = awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Waits until the home list holds at least one item, so callers get a merchant page that has
     * loaded.
     */
    private fun home(merchantId: Int) = open(merchantId).also { a -> until { a.list(R.id.recycler_merchant_home).adapter!!.itemCount > 0 } }

    @Test
    fun merchantOpensWithItsTabsAndServiceTabChatsOnlyWhenLoggedIn() {
        // Logged out, the service tab must open login and leave the selection on tab 0.
        userId = ""
        val a = home(1)
        assertEquals("西湖龙井茶园", a.text(R.id.tv_merchant_name))
        a.tab(3)
        assertEquals(LoginActivity::class.java.name, a.started().component!!.className)
        assertEquals(0, a.findViewById<CommonTabLayout>(R.id.tab_merchant_menu).currentTab)
        userId = "11"
        // Logged in, the same tab starts a chat screen that carries the merchant's name.
        a.tab(3)
        val chat = a.started()
        assertEquals(TalkActivity::class.java.name, chat.component!!.className)
        assertEquals("西湖龙井茶园", chat.getStringExtra("service_name"))
        // The shop and adopt tabs each load their own list once chosen.
        a.tab(1)
        until { a.list(R.id.rv_commodity).items().isNotEmpty() }
        a.tab(2)
        until { a.list(R.id.rv_merchant_adopt).items().isNotEmpty() }
    }

    @Test
    fun merchantMadeAgainKeepsOneCopyOfEachTab() {
        val screen = Robolectric.buildActivity(MerchantActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MerchantActivity::class.java).putExtra("merchant_id", 1)).setup()
        screen.get().tab(1)
        screen.get().tab(2)
        // recreate() builds a new activity instance, and its fragment manager must hold the
        // restored tab fragments.
        val fm = screen.recreate().get().supportFragmentManager
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = fm.fragments.filter { it.tag.orEmpty().startsWith("merchant_") }
        // One fragment per tag and no duplicates: the tags must match this list exactly, in this
        // order.
        assertEquals(listOf("merchant_home", "merchant_mall", "merchant_adopt"), tabs.map { it.tag })
        // Only the last chosen tab, adopt, is left showing after the screen is made again.
        assertEquals(listOf("merchant_adopt"), tabs.filter { !it.isHidden }.map { it.tag })
    }

    @Test
    fun homeShowsTheMerchantAndFollowMovesTheCountPerUser() {
        val a = home(1)
        val rv = a.list(R.id.recycler_merchant_home)
        // Starts at 128 fans, and the fourth badge must be visible.
        assertEquals("粉丝：128", a.text(R.id.tv_merchant_fans))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_badge4).visibility)
        assertTrue(rv.items().contains("茶园位于西湖龙井核心产区，春季可预约采茶体验。"))
        // findViewById on the list returns the distance view of the first bound row that has one.
        assertEquals("0m", rv.findViewById<TextView>(R.id.tv_merchant_distance).text.toString())
        a.findViewById<View>(R.id.tv_merchant_follow).performClick()
        // Following adds one fan, and the button's label switches to the followed text.
        until { a.text(R.id.tv_merchant_fans) == "粉丝：129" }
        assertEquals("已关注", a.text(R.id.tv_merchant_follow))
        // A second user sees the raised fan count but is not following, so the follow state is
        // kept per user.
        userId = "12"
        val other = home(1)
        assertEquals("关注", other.text(R.id.tv_merchant_follow))
        assertEquals("粉丝：129", other.text(R.id.tv_merchant_fans))
        userId = "11"
        // User "11" unfollows on the first screen, and the count goes back to 128.
        a.findViewById<View>(R.id.tv_merchant_follow).performClick()
        until { a.text(R.id.tv_merchant_fans) == "粉丝：128" }
        assertEquals("关注", a.text(R.id.tv_merchant_follow))
        userId = ""
        a.findViewById<View>(R.id.tv_merchant_follow).performClick()
        // Logged out, the follow click must open login at once.
        assertEquals(LoginActivity::class.java.name, a.started().component!!.className)
    }

    @Test
    fun shareWithoutWeChatSaysSoAndAddressRowCallsOrNavigates() {
        val a = home(1)
        a.findViewById<View>(R.id.tv_merchant_share).performClick()
        // Robolectric's package manager has no WeChat installed, so sharing ends in a toast.
        popup().findViewById<View>(R.id.weChat).performClick()
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast())
        val rv = a.list(R.id.recycler_merchant_home)
        rv.findViewById<View>(R.id.iv_merchant_tel).performClick()
        val dial = a.started()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The phone icon must start a dial intent with this exact tel: number.
        assertEquals("tel:0571-88000001", dial.dataString)
        rv.findViewById<View>(R.id.ll_address).performClick()
        // With no map app installed the address row only shows a toast.
        assertEquals("未识别到地图应用", ShadowToast.getTextOfLatestToast())
        // Installing this one package makes the map popup appear; the other map choice stays
        // hidden.
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        rv.findViewById<View>(R.id.ll_address).performClick()
        assertEquals(View.GONE, popup().findViewById<View>(R.id.tv_baidu).visibility)
        popup().findViewById<View>(R.id.tv_amap).performClick()
        val map = a.started()
        // The started intent must target that package, and its URI must begin with the androidamap
        // scheme.
        assertEquals("com.autonavi.minimap", map.`package`)
        assertTrue(map.dataString!!.startsWith("androidamap://viewMap?") && map.dataString!!.contains("lat=30.2353"))
    }

    @Test
    fun bannerToAnActivityOpensItsDetailWhichClosesWithBack() {
        val a = home(1)
        // The banner is the first child of the home list, and the pager is the banner's first
        // child.
        val pager = (a.list(R.id.recycler_merchant_home).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        // map runs eagerly: every page is clicked and each start intent is taken before first
        // picks the one that is not a commodity detail.
        val detail = (0 until pager.childCount).map { pager.getChildAt(it).performClick(); a.started() }
            .first { it.component!!.className != CommodityDetailActivity::class.java.name }
        assertEquals(ActionDetailActivity::class.java.name, detail.component!!.className)
        // The activity banner must carry action_id 1.
        assertEquals(1, detail.getIntExtra("action_id", 0))
        val d = Robolectric.buildActivity(ActionDetailActivity::class.java, detail).setup().get()
        d.findViewById<View>(R.id.iv_back).performClick()
        // The back icon must finish the detail screen.
        assertTrue(d.isFinishing)
    }

    @Test
    fun shopTabSortsSearchesAndOpensAProduct() {
        val a = home(2)
        a.tab(1)
        val rv = a.list(R.id.rv_commodity)
        fun ids() = rv.items().map { (it as CommodityResponse).commodityId }
        // The shop of merchant 2 lists 3, 4; the newest filter gives 4, 3.
        until { ids() == listOf(3, 4) }
        a.findViewById<View>(R.id.rb_filter_new).performClick()
        until { ids() == listOf(4, 3) }
        a.findViewById<View>(R.id.rb_sort_price).performClick()
        until { ids() == listOf(3, 4) }
        // A second click on the price sort reverses the order that the first click gave.
        a.findViewById<View>(R.id.rb_sort_price).performClick()
        until { ids() == listOf(4, 3) }
        // Searching a keyword leaves only item 3.
        a.findViewById<EditText>(R.id.edt_search).setText("香米")
        a.findViewById<View>(R.id.tv_start_search).performClick()
        until { ids() == listOf(3) }
        // Waits for the row to be laid out, so the click reaches a view the list is showing.
        until { rv.childCount == 1 }
        rv.getChildAt(0).performClick()
        // The detail id goes as a String, read back with getStringExtra.
        assertEquals("3", a.started().getStringExtra("commodity_id"))
    }

    @Test
    fun adoptTabSortsSearchesTogglesTheMonitorAndOpensAnItem() {
        val a = home(2)
        a.tab(2)
        val rv = a.list(R.id.rv_merchant_adopt)
        // Each item is an AdoptEntity whose entity is asserted non-null; the ids compared are its
        // itemId values.
        fun ids() = rv.items().map { (it as AdoptEntity).entity!!.itemId }
        // Merchant 2 starts with 8, 1; the keyword search leaves 1, and the two price clicks give
        // 8, 1 and then 1, 8.
        until { ids() == listOf(8, 1) }
        a.findViewById<EditText>(R.id.edt_search_keyword).setText("稻田")
        a.findViewById<View>(R.id.tv_start_search).performClick()
        until { ids() == listOf(1) }
        a.findViewById<View>(R.id.rb_sort_price).performClick()
        until { ids() == listOf(8, 1) }
        a.findViewById<View>(R.id.rb_sort_price).performClick()
        until { ids() == listOf(1, 8) }
        val monitor = a.findViewById<TextView>(R.id.tv_monitor)
        // Each pass clicks again, so the toggle may be pressed more than once before the label
        // reads the expected open-monitor text.
        until { monitor.performClick(); monitor.text.toString() == "关闭监控" }
        // With the monitor open, both the cover and the loading spinner are hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_cover).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.pb_player_loading).visibility)
        // One click closes it: the label returns and the cover shows again.
        monitor.performClick()
        assertEquals("查看监控", monitor.text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_cover).visibility)
        until { monitor.performClick(); monitor.text.toString() == "关闭监控" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.pb_player_loading).visibility)
        // Waits for both rows; after the last sort the first row is item 1, which the started
        // intent must carry.
        until { rv.childCount == 2 }
        rv.getChildAt(0).performClick()
        val item = a.started()
        assertEquals(AdoptDetailActivity::class.java.name, item.component!!.className)
        assertEquals(1, item.getIntExtra("item_id", 0))
    }

    @Test
    fun unknownMerchantShowsTheErrorPageAndNoServerShowsTimeoutOnEveryTab() {
        // Merchant 99 gives the load-failure page over the home list.
        val a = open(99)
        a.showing(R.id.recycler_merchant_home, "加载失败")
        // With no server, the shop and adopt tabs each show the timeout text over their list.
        Server.stop()
        for (tab in listOf(1, 2)) {
            a.tab(tab)
            a.showing(if (tab == 1) R.id.rv_commodity else R.id.rv_merchant_adopt, "网络超时")
        }
    }

    /** Waits until LoadSir's page over the list shows the text. */
    private fun MerchantActivity.showing(listId: Int, s: String) {
        // The status page is looked for among the siblings of the list, inside the list's parent.
        val page = list(listId).parent as ViewGroup
        // Passes when any visible sibling of the list holds the text somewhere in its subtree.
        until { (0 until page.childCount).map { page.getChildAt(it) }.any { it.visibility == View.VISIBLE && it.hasText(s) } }
    }

    /**
     * Walks the subtree depth-first; a TextView matches when its text contains s as a substring.
     */
    private fun View.hasText(s: String): Boolean = when (this) {
        is TextView -> text.contains(s)
        is ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(s) }
        else -> false
    }
}
