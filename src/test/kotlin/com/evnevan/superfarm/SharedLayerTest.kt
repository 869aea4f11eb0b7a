/*
 * Exercises layers shared by the screens: a Retrofit request to the stub server, the
 * RxHttpObserver callbacks for each kind of reply, and the paging, empty and error states of
 * RecyclerViewFragment inside CommonListActivity. Paging state is read through reflection on
 * private fields of the fragment and of SmartRefreshLayout, so those tests depend on those field
 * names. Failures are produced by stopping the server, and restartServer brings loading back, both
 * in setUp and within the error-page test.
 */
package com.evnevan.superfarm

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.evnevan.core.mvp.IView
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.activity.CommonListActivity
import com.evnevan.superfarm.base.RecyclerViewFragment
import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.rx.RxHttpObserver
import io.reactivex.Observable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_base_recyclerview.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.Server
import stubserver.Store
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SharedLayerTest {
    @Before
    fun setUp() = restartServer()

    @Test
    fun aRequestReachesTheServerAndComesBackAsTheEntity() {
        // blockingFirst waits for the first emission, so the request completes before the asserts.
        val regions = ApiRetrofit.retrofit.create(ApiServer::class.java).getAllCity(false).blockingFirst()
        assertTrue(regions.success)
        val zhejiang = regions.repose!!.first { it.provinceName == "浙江省" }
        assertTrue(zhejiang.children.isNotEmpty())
    }

    /**
     * An IView that records default messages and ignores loading calls.
     */
    private class Recorder : IView {
        val msgs = mutableListOf<String>()
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showDefaultMsg(msg: String) { msgs.add(msg) }
    }

    /**
     * Subscribes on the calling thread. Observable.just and Observable.error emit during
     * subscribe, so seen is complete when it is returned.
     */
    private fun observe(source: Observable<BaseRepose<String>>): List<String> {
        val seen = mutableListOf<String>()
        source.subscribe(object : RxHttpObserver<String>(Recorder()) {
            override fun onSuccess(t: String?) { seen.add("ok:$t") }
            override fun onError(msg: String) { seen.add("error:$msg") }
        })
        return seen
    }

    @Test
    fun rxHttpObserverBranches() {
        // A successful reply passes its payload to onSuccess. A failed reply reaches onError as
        // code and message joined by a colon, so 500 and busy give 500:busy. Code 401 reaches
        // neither callback.
        assertEquals(listOf("ok:x"), observe(Observable.just(BaseRepose(true, 0, "ok", null, "x"))))
        assertEquals(listOf("error:500:busy"), observe(Observable.just(BaseRepose(false, 500, "busy", null, null))))
        assertEquals(emptyList<String>(), observe(Observable.just(BaseRepose(false, 401, "login", null, null))))
        val network = RuntimeEnvironment.getApplication().getString(R.string.string_network)
        // An IOException becomes exactly one onError whose text contains the app's network
        // message.
        val failed = observe(Observable.error(IOException("down")))
        assertTrue(failed.single(), failed.single().startsWith("error:") && failed.single().contains(network))
    }

    /**
     * Builds the list screen with these extras. Exactly one RecyclerViewFragment must be attached,
     * since single() throws otherwise.
     */
    private fun hotList(): Pair<CommonListActivity, RecyclerViewFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonListActivity::class.java)
            .putExtra("list_title", "hot").putExtra("list_type", 2002)
        val activity = Robolectric.buildActivity(CommonListActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<RecyclerViewFragment>().single()
        return activity to fragment
    }

    /**
     * Reads the fragment's private page counter by its field name.
     */
    private fun page(fragment: Fragment) = RecyclerViewFragment::class.java.getDeclaredField("mCurrentPage")
        .apply { isAccessible = true }.getInt(fragment)

    private fun refreshField(layout: SmartRefreshLayout, name: String) =
        SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(layout)

    @Test
    fun pagingStopsAtTheLastPageAndStepsBackWhenLoadingMoreFails() {
        val (_, fragment) = hotList()
        awaitMain { fragment.recycler_view.adapter!!.itemCount > 0 }
        // The first page already holds all the goods, so the footer is in its no-more-data state.
        assertEquals(true, refreshField(fragment.refresh_layout, "mFooterNoMoreData"))
        Server.stop()
        (refreshField(fragment.refresh_layout, "mLoadMoreListener") as OnLoadMoreListener).onLoadMore(fragment.refresh_layout)
        // The page counter moves to 2 before the request goes out, and falls back to 1 once the
        // request fails.
        assertEquals(2, page(fragment))
        awaitMain { page(fragment) == 1 }
    }

    @Test
    fun anEmptyFirstPageShowsTheEmptyPage() {
        Store.table("goods").clear()
        val (_, fragment) = hotList()
        // The wait is on the list's frozen layout, which sets in once the empty first page has
        // been handled.
        awaitMain { fragment.recycler_view.isLayoutFrozen }
        val wrapper = fragment.recycler_view.parent as android.view.ViewGroup
        val shown = (0 until wrapper.childCount).map { wrapper.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
        // None of the wrapper's visible children is the list itself.
        assertTrue(shown.none { it === fragment.recycler_view })
        assertEquals(0, fragment.recycler_view.adapter!!.itemCount)
    }

    @Test
    fun aTapOnTheErrorPageLoadsTheListAgain() {
        Server.stop()
        val (_, fragment) = hotList()
        val wrapper = fragment.recycler_view.parent as android.view.ViewGroup
        fun page() = (0 until wrapper.childCount).map { wrapper.getChildAt(it) }
            .singleOrNull { it !== fragment.recycler_view && it.visibility == View.VISIBLE }
        // Thread.sleep returns Unit, so the last clause is always true and only slows each check
        // by 50 ms.
        awaitMain { page() != null && fragment.recycler_view.adapter?.itemCount == 0 && Thread.sleep(50) == Unit }
        // a retry that fails too closes its refresh, so a later one can run
        page()!!.performClick()
        // The tap starts a refresh at once, before any reply arrives.
        assertEquals(RefreshState.PullDownToRefresh, fragment.refresh_layout.state)
        // Each read advances the main looper by 100 ms, letting the refresh layout's timed steps
        // run.
        fun state() = fragment.refresh_layout.state.also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        awaitMain { state() == RefreshState.None }
        restartServer()
        // With the server back, a second tap loads rows and shows the list again.
        page()!!.performClick()
        awaitMain {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            fragment.recycler_view.adapter!!.itemCount > 0
        }
        assertEquals(View.VISIBLE, fragment.recycler_view.visibility)
    }
}
