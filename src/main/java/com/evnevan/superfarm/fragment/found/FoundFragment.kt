/*
 * Shows the discovery feed in a pull-to-refresh list and handles like and follow taps from its
 * rows. lazyLoad asks the presenter for the feed, ends the refresh and hands the result to the
 * adapter; the refresh gesture runs the same path. Like and follow requests go to the presenter
 * with a callback. Local items change and the list redraws only when that callback receives true,
 * so a refused request leaves the screen unchanged. goLogin opens the login screen.
 */
package com.evnevan.superfarm.fragment.found

import android.os.Bundle
import com.evnevan.core.mvp.BaseMvpFragment
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.adapter.FoundAdapter
import com.evnevan.superfarm.entity.DiscoverResponse
import com.evnevan.superfarm.extension.showToast
import kotlinx.android.synthetic.main.fragment_found.*

/**
 * 发现：商家动态，点赞、关注商家
 */
class FoundFragment : BaseMvpFragment<FoundPresenter>(), FoundContract.View {

    companion object {
        private const val TITLE = "title"

        /**
         * The title travels in the arguments, and initView shows it in the header.
         */
        fun getInstance(title: String): FoundFragment {
            val fragment = FoundFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mAdapter = FoundAdapter()

    // Holds the same list the adapter holds, so that a follow change can update every post from
    // one merchant.
    private var mDiscoveries: List<DiscoverResponse> = ArrayList()

    override fun getLayoutId() = R.layout.fragment_found

    override fun createPresenter() = FoundPresenter(this)

    override fun initView() {
        tv_title.text = arguments?.getString(TITLE)
        rv_found.adapter = mAdapter
        // Load-more is off because each refresh fetches the whole feed again.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener { lazyLoad() }
        mAdapter.setOnFoundOperateListener(object : FoundAdapter.OnFoundOperateListener {
            override fun likeClick(item: DiscoverResponse) {
                val block: (Boolean) -> Unit = {
                    if (it) {
                        // The count moves before the flag flips, so it uses the old state. A liked
                        // post with 8 likes becomes unliked with 7.
                        item.likeTimes += if (item.liked) -1 else 1
                        item.liked = !item.liked
                        mAdapter.notifyDataSetChanged()
                    }
                }
                if (item.liked) {
                    mPresenter.onLikeCancel(item.discoveryId, block)
                } else {
                    mPresenter.onLikeGive(item.discoveryId, block)
                }
            }

            override fun followClick(item: DiscoverResponse) {
                // The target state is fixed before the request. A followed item gives false here
                // and sends a cancel.
                val follow = !item.followed
                // 关注的是商家，同一商家的动态一起改
                val block: (Boolean) -> Unit = {
                    if (it) {
                        mDiscoveries.filter { d -> d.merchantId == item.merchantId }.forEach { d -> d.followed = follow }
                        mAdapter.notifyDataSetChanged()
                    }
                }
                if (follow) {
                    mPresenter.onFollowAdd(item.discoveryId, item.merchantId, block)
                } else {
                    mPresenter.onFollowCancel(item.discoveryId, item.merchantId, block)
                }
            }
        })
    }

    override fun lazyLoad() {
        mPresenter.discoverList {
            // The refresh indicator is ended on every successful load, including the first one.
            refresh_layout.finishRefresh()
            mDiscoveries = it
            mAdapter.setData(it)
        }
    }

    override fun errorData(msg: String) {
        refresh_layout.finishRefresh()
        // Errors also end the refresh, so a failed pull does not leave the spinner running.
        showToast(msg)
    }

    override fun goLogin() {
        activity?.let { LoginActivity.startAction(it) }
    }
}
