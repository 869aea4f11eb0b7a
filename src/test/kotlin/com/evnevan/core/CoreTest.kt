/*
 * Robolectric tests of the core layer: the application's LoadSir default page and LitePal store,
 * Preference read-back, RxBus delivery by event type, and BaseFragment's lazy load and status-bar
 * spacer. Each test builds its own views or activities. The class's Preference property and the
 * local one in the preference test use the same key, so they read one stored value.
 */
package com.evnevan.core

import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.evnevan.core.mvp.BaseFragment
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.db.Province
import com.kingja.loadsir.core.LoadSir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreTest {

    @Test
    fun applicationRegistersStatePagesWithLoadingFirstAndOpensTheStore() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CoreApplication)
        val target = TextView(app)
        FrameLayout(app).addView(target)
        LoadSir.getDefault().register(target)
        // The parent is read after register, so it is whatever holds the target then, not
        // necessarily the FrameLayout made above.
        val shown = (target.parent as FrameLayout)
        // the default page (Loading) covers the target right after register
        assertTrue((0 until shown.childCount).any { shown.getChildAt(it) !== target && shown.getChildAt(it).visibility == android.view.View.VISIBLE })

        Province("浙江省", 330000).save()
        // single() also fails if more than one Province is stored, so the check relies on an empty
        // store at the start.
        assertEquals(330000, LitePal.findAll(Province::class.java).single().provinceCode)
    }

    private var stored: String by Preference("test_key", "none")

    @Test
    fun preferenceReadsBackWhatWasWrittenAndItsDefaultBefore() {
        // Passes only while test_key has no stored value, so the default is returned.
        assertEquals("none", stored)
        stored = "kept"
        // A second delegate on the same key sees the write, so the value went to storage and was
        // not just held by the first delegate.
        val again: String by Preference("test_key", "none")
        assertEquals("kept", again)
    }

    @Test
    fun rxBusDeliversAnEventToTheSubscribersOfItsTypeOnly() {
        val strings = mutableListOf<String>()
        val ints = mutableListOf<Int>()
        val a = RxBus.toObservable(String::class.java).subscribe { strings.add(it) }
        // javaObjectType gives java.lang.Integer, the class of the boxed 7 posted below;
        // Int::class.java would be the primitive int.
        val b = RxBus.toObservable(Int::class.javaObjectType).subscribe { ints.add(it) }
        RxBus.post("code")
        RxBus.post(7)
        a.dispose(); b.dispose()
        assertEquals(listOf("code"), strings)
        assertEquals(listOf(7), ints)
    }

    class CountingFragment : BaseFragment() {
        var loads = 0
        var statusBar = false
        override fun otherStatusBar() = statusBar
        override fun getLayoutId() = R.layout.layout_loading
        override fun initView() {}
        override fun lazyLoad() { loads++ }
    }

    @Test
    fun baseFragmentLoadsOnceWhenViewIsReadyAndVisible() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CountingFragment()
        // Added while invisible, the fragment must not load yet.
        fragment.userVisibleHint = false
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(0, fragment.loads)
        // Toggling on, off and on again must still give one load in all.
        fragment.userVisibleHint = true
        fragment.userVisibleHint = false
        fragment.userVisibleHint = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fragment.loads)
    }

    @Test
    fun baseFragmentPutsTheStatusBarSpacerOnEachNewView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CountingFragment().apply { statusBar = true }
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val withSpacer = (fragment.view as ViewGroup).childCount
        // Detach and attach make the fragment build a new view. An equal child count shows the
        // spacer is put on the new view once.
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        assertEquals(withSpacer, (fragment.view as ViewGroup).childCount)
    }
}
