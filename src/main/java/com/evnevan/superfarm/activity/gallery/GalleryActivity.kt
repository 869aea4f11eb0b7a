/*
 * Shows a full-screen, swipeable gallery of photo paths passed in an Intent, starting at a chosen
 * index and showing a one-based "current/total" label. startAction packs the index and the
 * non-null paths into extras. initView reads them back, hands the list to PhotoImagePagerAdapter
 * and rewrites the label each time a page is selected.
 */
package com.evnevan.superfarm.activity.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.view.ViewPagerFixed

class GalleryActivity : BaseActivity() {

    companion object {

        /**
         * The same keys are used to write the extras in startAction and to read them in initView.
         */
        private const val PHOTO_POSITION = "photo_position"
        private const val PHOTO_LIST = "photo_list"

        /**
         * The context must be an Activity or the cast below throws. Position is zero-based; null
         * paths are left out.
         */
        fun startAction(context: Context, position: Int, photoList: List<String?>) {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra(PHOTO_POSITION, position)
            intent.putStringArrayListExtra(PHOTO_LIST, ArrayList(photoList.filterNotNull()))
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(R.anim.anim_alpha_enter, R.anim.anim_alpha_exit)
        }
    }

    /**
     * Stays 0 when the extra is missing.
     */
    private var position = 0
    private var photoList: ArrayList<String>? = null

    override fun initView() {
        StatusBarUtil2.darkMode(this)
        position = intent.getIntExtra(PHOTO_POSITION, 0)
        photoList = intent.getStringArrayListExtra(PHOTO_LIST)

        // Sets the first label directly, so it shows before any page change. For example, position
        // 2 with 5 photos gives "3/5".
        findViewById<TextView>(R.id.tv_index)?.text = "${position + 1}/${photoList?.size}"
        val vpAdapter = PhotoImagePagerAdapter(supportFragmentManager, photoList)
        findViewById<ViewPagerFixed>(R.id.view_pager)?.adapter = vpAdapter
        findViewById<ViewPagerFixed>(R.id.view_pager)?.addOnPageChangeListener(object :
                ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Later labels come from the gallery_tip format with a one-based index and the
                // size. For example, page 0 of 4 gives the arguments "1" and "4".
                photoList?.let {
                    findViewById<TextView>(R.id.tv_index)?.text =
                            String.format(getString(R.string.gallery_tip), (position + 1).toString(), it.size.toString())
                }
            }
        })
        // Set after the adapter and listener are attached, so the pager can jump to the page. A
        // non-zero start also fires onPageSelected, which rewrites the label.
        findViewById<ViewPagerFixed>(R.id.view_pager)?.currentItem = position

    }

    override fun getLayoutId(): Int = R.layout.activity_gallery
}
