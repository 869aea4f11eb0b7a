/*
 * Base activity for screens built from a toolbar, a TabLayout and a ViewPager. initView finds the
 * views and sets the title from activityTitle. It then takes the titles and fragments from the
 * subclass and hands them to a BaseFragmentAdapter, so getTitles and getFragments should return
 * lists of equal length in the same order.
 */
package com.evnevan.superfarm.base

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.mvp.BaseFragment
import com.evnevan.superfarm.R
import com.google.android.material.tabs.TabLayout

abstract class BaseTabVPActivity : BaseActivity() {

    private var mTabLayout: TabLayout? = null
    private var mTitles: List<String>? = null
    private var mViewPager: ViewPager? = null
    private var toolbar: Toolbar? = null

    private var mFragments: List<BaseFragment> = ArrayList()

    override fun initView() {
        toolbar = findViewById(R.id.toolbar)
        mTabLayout = findViewById(R.id.tabLayout)
        mViewPager = findViewById(R.id.viewPager)
        findViewById<TextView>(R.id.tv_title)?.text = activityTitle()
        initToolbar(toolbar!!, false, activityTitle())
        mTitles = getTitles()
        mFragments = getFragments()
        initTabAndViewPager()
    }


    private fun initTabAndViewPager() {
        // The offscreen limit is set to the tab count, so every page stays alive once created and
        // switching tabs does not rebuild it.
        mViewPager?.offscreenPageLimit = mTitles!!.size
        mTabLayout?.setupWithViewPager(mViewPager)
        if (mTitles != null) {
            mViewPager?.adapter = BaseFragmentAdapter(
                supportFragmentManager, mFragments, mTitles!!
            )
        }
    }

    protected abstract fun activityTitle(): String

    protected abstract fun getFragments(): List<BaseFragment>

    override fun getLayoutId(): Int {
        return R.layout.activity_base_tab_vp
    }

    protected abstract fun getTitles(): List<String>

}
