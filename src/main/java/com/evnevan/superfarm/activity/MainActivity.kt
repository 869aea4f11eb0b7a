/*
 * Hosts the app's four bottom tabs (home, mall, found, personal) in one container and shows one
 * fragment at a time. onCreate restores the last tab index, re-attaches fragments the fragment
 * manager recreated under their tags, fills the tab bar, then calls switchFragment, which every
 * tab selection also calls. switchFragment hides all known fragments and shows or creates the
 * chosen one, so each tab's fragment is built once and then kept hidden. mIndex is the shared
 * current-tab state, written by switchFragment and saved in onSaveInstanceState.
 */
package com.evnevan.superfarm.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.TabEntity
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.fragment.found.FoundFragment
import com.evnevan.superfarm.fragment.home.HomeFragment
import com.evnevan.superfarm.fragment.mall.MallFragment
import com.evnevan.superfarm.fragment.personal.PersonalFragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // Logged-in user id, read through the Preference delegate under key "user_id" with "" as
    // default; an empty value sends the user to login in onCreate.
    private var userId: String by Preference("user_id", "")

    // One slot per tab; null until that tab is first shown or until onCreate finds a restored copy
    // by tag.
    private var mHomeFragment: HomeFragment? = null
    private var mMallFragment: MallFragment? = null
    private var mFoundFragment: FoundFragment? = null
    private var mPersonalFragment: PersonalFragment? = null

    // Index of the tab now shown, 0 to 3, matching positions in mTitles and both icon arrays.
    private var mIndex = 0

    // Time in ms of the last back press that only showed the exit toast; it starts at 0, so the
    // first press is always far outside the two-second window.
    private var mExitTime = 0L

    private val mTitles =
        arrayOf(
            "首页",
            "商城",
            "发现",
            "我的"
        )

    // Both icon arrays must keep the same order and length as mTitles, since initBottomTab indexes
    // all three with the same i.
    private val mIconUnSelectIds =
        intArrayOf(
            R.drawable.ic_main_home0,
            R.drawable.ic_main_mall0,
            R.drawable.ic_main_found0,
            R.drawable.ic_main_personal0
        )

    private val mIconSelectIds =
        intArrayOf(
            R.drawable.ic_main_home1,
            R.drawable.ic_main_mall1,
            R.drawable.ic_main_found1,
            R.drawable.ic_main_personal1
        )

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.also {
            // getInt returns 0 when the key is missing, so a bundle without it falls back to the
            // first tab.
            mIndex = it.getInt("currTabIndex")
        }
        super.onCreate(savedInstanceState)
        // The login screen is started on top, but this activity still goes on to build its tabs.
        if (userId.isEmpty()) {
            LoginActivity.startAction(this)
        }

        // After a restart the fragment manager has put the tabs back under their tags; reuse them
        // rather than adding a second copy on top.
        mHomeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment?
        mMallFragment = supportFragmentManager.findFragmentByTag("mall") as MallFragment?
        mFoundFragment = supportFragmentManager.findFragmentByTag("found") as FoundFragment?
        mPersonalFragment = supportFragmentManager.findFragmentByTag("personal") as PersonalFragment?

        initBottomTab()
        tab_bottom_menu.currentTab = mIndex
        switchFragment(mIndex)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The index is stored only when the synthetic tab view is available; otherwise the key is
        // absent and a restore falls back to tab 0.
        if (null != tab_bottom_menu) {
            outState.putInt("currTabIndex", mIndex)
        }
    }

    private val mTabEntities = ArrayList<CustomTabEntity>()
    private fun initBottomTab() {
        for (i in mTitles.indices) {
            mTabEntities.add(
                TabEntity(
                    mTitles[i],
                    mIconSelectIds[i],
                    mIconUnSelectIds[i]
                )
            )
        }
        tab_bottom_menu.setTabData(mTabEntities)
        tab_bottom_menu.setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    @Synchronized
    private fun switchFragment(position: Int) {
        // One transaction per switch: hide everything, then show or add the target, leaving only
        // the target visible after commit.
        val transaction = supportFragmentManager.beginTransaction()
        //隐藏所有的fragment
        hideFragment(transaction)
        when (position) {
            0 -> {
                // A fragment already held is shown again; otherwise a new one is created and added
                // under the same tag onCreate looks up. For example, the first tap on tab 0 adds
                // it under "home", and later taps only show it.
                if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment.getInstance()
                    mHomeFragment?.also {
                        transaction.add(R.id.fl_container, it, "home")
                    }
                }
            }
            1 -> {
                if (mMallFragment == null || transaction.show(mMallFragment!!) == null) {
                    mMallFragment = MallFragment.getInstance(mTitles[position])
                    mMallFragment?.also {
                        transaction.add(R.id.fl_container, it, "mall")
                    }
                }
            }
            2 -> {
                if (mFoundFragment == null || transaction.show(mFoundFragment!!) == null) {
                    mFoundFragment = FoundFragment.getInstance(mTitles[position])
                    mFoundFragment?.also {
                        transaction.add(R.id.fl_container, it, "found")
                    }
                }
            }
            3 -> {
                if (mPersonalFragment == null || transaction.show(mPersonalFragment!!) == null) {
                    mPersonalFragment = PersonalFragment.getInstance()
                    mPersonalFragment?.also {
                        transaction.add(R.id.fl_container, it, "personal")
                    }
                }
            }
        }

        mIndex = position
        tab_bottom_menu.currentTab = mIndex
        // Commits synchronously so the fragments are attached before returning, without throwing
        // if state was already saved.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * 隐藏所有的fragment
     *
     * @param transaction
     */
    @Synchronized
    private fun hideFragment(transaction: FragmentTransaction) {
        mHomeFragment?.also {
            transaction.hide(it)
        }
        mMallFragment?.also {
            transaction.hide(it)
        }
        mFoundFragment?.also {
            transaction.hide(it)
        }
        mPersonalFragment?.also {
            transaction.hide(it)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 stores that time; a second press at 11500 is 1500 ms
            // later and finishes; one at 12500 would be 2500 ms later and just restart the window
            // with a new toast.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                showToast(this, getString(R.string.main_exit_tip))
            }
            // Back is always consumed here, so the default back handling never runs in this
            // activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
