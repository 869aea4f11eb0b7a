/*
 * Shows the search screen. initView calls StatusBarUtil2.darkMode with white and 1.0f, then makes
 * the back arrow close the activity with finish().
 */
package com.evnevan.superfarm.activity.search

import android.graphics.Color
import android.widget.ImageView

import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R

class SearchActivity : BaseMvpActivity<SearchPresenter>(), SearchContract.View {

    override fun createPresenter(): SearchPresenter = SearchPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initView() {
        StatusBarUtil2.darkMode(this, Color.WHITE, 1.0f)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
