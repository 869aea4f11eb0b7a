/*
 * Supplies a fixed list of BaseFragment pages and matching tab titles to a ViewPager. setFragments
 * removes the current pages from the FragmentManager and flushes that removal, then swaps in the
 * new list and calls notifyDataSetChanged, so getItem, getCount and getPageTitle afterwards read
 * the new lists by position.
 */
package com.evnevan.superfarm.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.evnevan.core.mvp.BaseFragment

class BaseFragmentAdapter : FragmentPagerAdapter {

    internal var fragmentList: List<BaseFragment>? = ArrayList()
    private var mTitles: List<String>? = null

    constructor(fm: FragmentManager, fragmentList: List<BaseFragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    constructor(
        fm: FragmentManager,
        fragmentList: List<BaseFragment>,
        mTitles: List<String>
    ) : super(fm) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    //刷新Fragment
    fun setFragments(
        fm: FragmentManager,
        fragments: List<BaseFragment>,
        mTitles: List<String>
    ) {
        this.mTitles = mTitles
        if (fragmentList != null) {
            val ft = fm.beginTransaction()
            for (f in fragmentList!!) {
                ft.remove(f)
            }
            ft.commitAllowingStateLoss()
            // Flushing here finishes the removal before notifyDataSetChanged makes the pager ask
            // getItem for the new pages.
            fm.executePendingTransactions()
        }

        fragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are looked up by page position, so mTitles needs at least as many entries as
        // fragmentList.
        return mTitles!![position]
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }


}
