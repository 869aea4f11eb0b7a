/*
 * Robolectric tests of the home tab and of its search, city picker and list screens against the
 * stubserver data, run at 400 by 2000 dp so the home list can lay out more than six rows. The
 * three Preference properties write user_id, location and first_time, which setUp and single tests
 * set before a screen starts, and tearDown stops the Server. Checks on the feed read the
 * MultiTypeAdapter's items rather than views, except where a click needs a laid-out row.
 */
package com.evnevan.superfarm

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.activity.CityPickerActivity
import com.evnevan.superfarm.activity.CommonListActivity
import com.evnevan.superfarm.activity.HomeSearchActivity
import com.evnevan.superfarm.activity.MainActivity
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.activity.adopt.AdoptActivity
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.db.SearchHistoryBean
import com.evnevan.superfarm.entity.AdoptItemModel
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.entity.MerchantModel
import com.evnevan.superfarm.fragment.home.view_type.BannerEntity
import com.evnevan.superfarm.fragment.home.view_type.FooterEntity
import com.evnevan.superfarm.fragment.home.view_type.MerchantEntity
import com.evnevan.superfarm.fragment.search.HomeSearchFragment
import com.evnevan.superfarm.view.CommonBanner
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.Server
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HomeTest {
    private var userId: String by Preference("user_id", "")
    private var location: String by Preference("location", "")
    private var firstTime: Boolean by Preference("first_time", true)

    @Before
    fun setUp() {
        restartServer()
        userId = "11"
        location = "30.396,119.889,330100,杭州"
    }

    @After
    fun tearDown() = Server.stop()

    /**
     * Each check first advances the main looper by 100 ms, so delayed posts such as banner paging
     * and refreshes get to run between checks.
     */
    private fun until(done: () -> Boolean) = awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * items is the adapter's backing list, so assertions see entries even for rows that are not
     * laid out.
     */
    private fun RecyclerView.items() = (adapter as MultiTypeAdapter).items
    /**
     * Merchant ids in feed order, skipping entries of every other type.
     */
    private fun RecyclerView.ids() = items().filterIsInstance<MerchantEntity>().map { it.merchant.merchantId }

    /** MainActivity with its home tab loaded; returns the activity and the home list. */
    private fun home(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_content)
        // Loaded means a FooterEntity ends the list and more than six rows are laid out.
        until { rv.items().lastOrNull() is FooterEntity && rv.childCount > 6 }
        return main to rv
    }

    @Test
    fun feedShowsCityBannersFunctionsAdvertsAndNearbyMerchantsAndReloadsOnPull() {
        val (main, rv) = home()
        // Only these indexes reach the banner, so index 3 is left out.
        assertEquals(listOf(0, 1, 2, 4), (rv.items()[0] as BannerEntity).images.map { it.index })
        assertEquals(listOf(1, 2), rv.ids())
        // Entry 7 is a merchant whose distance text reads 28.2km, one decimal followed by km.
        assertEquals("28.2km", (rv.items()[7] as MerchantEntity).merchant.distance)
        rv.findViewById<View>(R.id.iv_home_welfare).performClick()
        assertTrue(started(main).component!!.className.endsWith("RiceHomeActivity"))
        // Removing merchant 1 from the Store table and pulling to refresh shows that the list
        // reloads from the server instead of keeping old rows.
        stubserver.Store.table("merchants").removeIf { it.get("merchantId").asInt == 1 }
        main.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        until { rv.ids() == listOf(2) }
    }

    @Test
    fun bannerPagesAndFunctionRowOpenTheirTargets() {
        val (main, rv) = home()
        // The banner's first child is its ViewPager. Setting page 1 and waiting lets three pages
        // be attached, and each is then clicked to collect what it starts.
        val pager = ((rv.getChildAt(0) as CommonBanner).bannerView!!.getChildAt(0) as ViewPager)
        pager.currentItem = 1
        until { pager.childCount == 3 }
        val opened = (0 until 3).map { pager.getChildAt(it).performClick(); started(main) }
        assertEquals(setOf(MerchantActivity::class.java.name, CommodityDetailActivity::class.java.name, AdoptDetailActivity::class.java.name),
            opened.map { it.component!!.className }.toSet())
        assertEquals(1, opened.first { it.component!!.className == MerchantActivity::class.java.name }.getIntExtra("merchant_id", 0))
        rv.findViewById<View>(R.id.tv_function_animal).performClick()
        val adopt = started(main)
        assertEquals(AdoptActivity::class.java.name, adopt.component!!.className)
        // The animal function opens adoptions with type_id 2.
        assertEquals(2, adopt.getIntExtra("type_id", -1))
    }

    @Test
    fun sortAndFilterReloadMerchants() {
        val (_, rv) = home()
        rv.findViewById<View>(R.id.tv_home_nearest_option).performClick()
        // Nearest puts merchant 2 before 1 and popular puts 1 first, each sort reloading the list.
        until { rv.ids() == listOf(2, 1) }
        rv.findViewById<View>(R.id.tv_home_popular_option).performClick()
        until { rv.ids() == listOf(1, 2) }
        rv.findViewById<View>(R.id.tv_home_option_menu).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.cb_merchant_company).performClick()
        // Checking company in the filter popup and confirming leaves merchant 1 only.
        popup.findViewById<View>(R.id.tv_filter_sure).performClick()
        until { rv.ids() == listOf(1) }
        rv.findViewById<View>(R.id.tv_home_option_menu).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.run {
            // Adding rb_start2 leaves no merchant, and the empty-list hint becomes visible.
            findViewById<View>(R.id.rb_start2).performClick()
            findViewById<View>(R.id.tv_filter_sure).performClick()
        }
        until { rv.ids().isEmpty() && rv.findViewById<View>(R.id.tv_no_merchant)?.visibility == View.VISIBLE }
    }

    @Test
    fun pickedCityReturnsGeocodedPlaceAndHomeReloadsForIt() {
        val (main, rv) = home()
        main.findViewById<View>(R.id.tv_home_location).performClick()
        // The location text starts the picker for a result; the picker is built from that exact
        // request, and its result is later fed back to main.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(CityPickerActivity::class.java, request).setup().get()
        until { picker.supportFragmentManager.findFragmentByTag("CityPicker")?.view != null }
        // Child 1 of the picker dialog's root view is its city list.
        val list = ((picker.supportFragmentManager.findFragmentByTag("CityPicker") as DialogFragment).requireView() as ViewGroup).getChildAt(1) as RecyclerView
        until { list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "苏州" }.performClick()
        until { picker.isFinishing }
        val result = shadowOf(picker).resultIntent
        // The picked city comes back in the same four-part comma form that location holds.
        assertEquals("31.3,120.58,320500,苏州", result.getStringExtra("location"))
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result)
        // Home reloads for the new place and shows only merchant 5.
        until { rv.ids() == listOf(5) }
        assertEquals("苏州", main.findViewById<TextView>(R.id.tv_home_location).text)
        // A weather text ending in a degree sign shows the weather was loaded as well.
        assertTrue(main.findViewById<TextView>(R.id.tv_home_weather).text.endsWith("°"))
        assertEquals("31.3,120.58,320500,苏州", location)
    }

    @Test
    fun grantedLocationPlacesHomeAndAsksBeforeSwitchingCity() {
        firstTime = false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Set before home() and cleared in finally, so no other test starts with it; the stored
        // location then reads 32.05,118.8, the property's trailing zero dropped.
        System.setProperty("amap.location", "32.05,118.80")
        try {
            val (main, rv) = home()
            until { rv.ids() == listOf(6) }
            assertEquals("32.05,118.8,320100,南京市", location)
            assertTrue(main.findViewById<TextView>(R.id.tv_home_weather).text.endsWith("°"))

            System.setProperty("amap.location", "31.30,120.58")
            // A second MainActivity, with the property moved to another city, asks in a dialog
            // before switching; confirming reloads the list for merchant 5 and shows the new city
            // name.
            val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            until { ShadowAlertDialog.getLatestAlertDialog() != null }
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val rv2 = again.findViewById<RecyclerView>(R.id.rv_content)
            until { rv2.ids() == listOf(5) }
            assertEquals("苏州市", again.findViewById<TextView>(R.id.tv_home_location).text)
        } finally {
            System.clearProperty("amap.location")
        }
    }

    @Test
    fun searchFindsMerchantsAndAdoptionsKeepsHistoryAndClearsIt() {
        val screen = Robolectric.buildActivity(HomeSearchActivity::class.java).setup()
        val search = screen.get()
        // Both tab fragments need their views before searching, since the search fills their
        // lists.
        until { search.supportFragmentManager.fragments.count { it.view != null } == 2 }
        search.findViewById<EditText>(R.id.edt_search_keyword).setText("稻")
        search.findViewById<View>(R.id.tv_search).performClick()
        // fragments lists the two tabs in order, merchants at 0 and adoptions at 1, as the casts
        // below assume.
        val tabs = search.supportFragmentManager.fragments.map { it.requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        // A tab whose adapter isn't set yet counts as empty instead of throwing.
        fun shown(f: Int) = tabs[f].adapter?.let { (it as MultiTypeAdapter).items } ?: emptyList<Any>()
        until { shown(0).isNotEmpty() }
        assertEquals(listOf(2, 6), shown(0).map { (it as MerchantModel).merchantId })
        // Paging to tab 1 lets the adoption tab show its results.
        search.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        until { shown(1).isNotEmpty() }
        assertEquals(listOf(8, 1, 2), shown(1).map { (it as AdoptItemModel).itemId })
        // The search key is kept once in the LitePal history.
        assertEquals(listOf("稻"), LitePal.findAll(SearchHistoryBean::class.java).map { it.key })

        // Focus on the field brings up the history chips, one for the one search made.
        search.findViewById<EditText>(R.id.edt_search_keyword).requestFocus()
        val chips = search.findViewById<RecyclerView>(R.id.recycler_history)
        until { chips.childCount == 1 }
        search.findViewById<EditText>(R.id.edt_search_keyword).setText("")
        // Clicking the chip refills the emptied field with its key.
        chips.getChildAt(0).performClick()
        assertEquals("稻", search.findViewById<EditText>(R.id.edt_search_keyword).text.toString())
        // The delete icon clears both the chips and the LitePal rows.
        search.findViewById<View>(R.id.iv_detail_history).performClick()
        until { chips.adapter!!.itemCount == 0 }
        assertTrue(LitePal.findAll(SearchHistoryBean::class.java).isEmpty())
        // made again by the system, e.g. on rotation, its two tabs come back
        assertEquals(2, screen.recreate().get().supportFragmentManager.fragments.filterIsInstance<HomeSearchFragment>().size)
    }

    @Test
    fun specialAndHotListsOpenTheProductAndUnknownTypeCloses() {
        val (main, rv) = home()
        rv.findViewById<View>(R.id.rl_special_commodity).performClick()
        val specialScreen = Robolectric.buildActivity(CommonListActivity::class.java, started(main)).setup()
        val special = specialScreen.get()
        rv.findViewById<View>(R.id.ll_hot_commodity).performClick()
        val hotScreen = Robolectric.buildActivity(CommonListActivity::class.java, started(main)).setup()
        val hot = hotScreen.get()
        fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_view)
        until { list(special).childCount > 0 && list(hot).childCount > 0 }
        assertEquals(listOf(5, 12, 11, 8, 3), list(special).items().map { (it as CommodityResponse).commodityId })
        assertEquals(listOf(3, 12, 5, 9, 1, 10), list(hot).items().map { (it as CommodityResponse).commodityId })
        list(hot).getChildAt(0).performClick()
        // commodity_id is passed as a String here, not an Int.
        assertEquals("3", started(hot).getStringExtra("commodity_id"))
        // made again by the system, e.g. on rotation, both lists come back
        for (again in listOf(specialScreen.recreate().get(), hotScreen.recreate().get())) until { list(again).childCount > 0 }
        // A list_type that neither list button sends makes the screen finish at once.
        val other = Robolectric.buildActivity(CommonListActivity::class.java, Intent().putExtra("list_type", 2004)).setup().get()
        assertTrue(other.isFinishing)
    }
}
