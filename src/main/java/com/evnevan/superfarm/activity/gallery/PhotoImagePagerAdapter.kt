/*
 * Supplies one PhotoImageFragment per path to the gallery pager.
 */
package com.evnevan.superfarm.activity.gallery

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PhotoImagePagerAdapter(fm: FragmentManager, private val photoList: List<String>?) :
        FragmentPagerAdapter(fm) {

    /**
     * Called only when no fragment exists yet for this position. A positive count means photoList
     * is non-null.
     */
    override fun getItem(position: Int): Fragment = PhotoImageFragment.newInstance(photoList!![position])

    override fun getCount(): Int = photoList?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as PhotoImageFragment
        photoList?.also {
            // Fragments that the base class reuses get their path set again.
            fragment.setPhoto(it[position])
        }
        return fragment
    }

    /**
     * Marks every page as changed, so notifyDataSetChanged re-runs instantiateItem for each page.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

}
