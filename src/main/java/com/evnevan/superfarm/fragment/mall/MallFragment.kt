/*
 * Shows the mall home: a vertical tab bar of categories on the left and, on the right, a list with
 * one section per category whose sub-categories open the goods list. lazyLoad puts a loading page
 * over the list and asks the presenter for the mall home using the stored user id. initMallHome
 * sorts the categories by index and gives the same sorted list to both the tabs and the list, so
 * tab n matches list position n. A failure shows the timeout or error page, and retrying from
 * either calls lazyLoad again.
 */
package com.evnevan.superfarm.fragment.mall

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpFragment
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.commodity.CommodityListActivity
import com.evnevan.superfarm.adapter.MallCategoryAdapter
import com.evnevan.superfarm.adapter.MallNavigationTabAdapter
import com.evnevan.superfarm.entity.MallCategoryResponse
import com.evnevan.superfarm.entity.NavigationEntity
import com.evnevan.superfarm.extension.showToast
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_mall.*
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.widget.TabView

/**
 * 商城：左侧分类导航，右侧各分类的子分类，点子分类进入商品列表
 */
class MallFragment : BaseMvpFragment<MallPresenter>(), MallContract.View {

    companion object {
        private const val TITLE = "title"

        fun getInstance(title: String): MallFragment {
            val fragment = MallFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Backed by the "user_id" preference, with an empty string as the default when nothing is
     * stored.
     */
    private var userId: String by Preference("user_id", "")

    private val mCategoryAdapter = MallCategoryAdapter()

    /**
     * Created on first use and registered over rv_commodity, so it must not be touched before the
     * view exists. Its retry callback reloads the page.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.getDefault().register(rv_commodity) { lazyLoad() }
    }

    override fun getLayoutId() = R.layout.fragment_mall

    override fun createPresenter() = MallPresenter(this)

    override fun initView() {
        tv_title.text = arguments?.getString(TITLE)
        rv_commodity.adapter = mCategoryAdapter
        mCategoryAdapter.setOnItemClickListener(object : MallCategoryAdapter.OnItemClickListener {
            override fun subItemClick(categoryId: String?, subCategoryId: String?) {
                CommodityListActivity.startAction(
                    requireContext(),
                    categoryId?.toIntOrNull() ?: -1,
                    subCategoryId?.toIntOrNull() ?: -1
                )
            }
        })
        // 点左侧分类，右侧列表滚到该分类
        tab_layout.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabView?, position: Int) {
                (rv_commodity.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            }

            override fun onTabReselected(tab: TabView?, position: Int) {
            }
        })
    }

    override fun lazyLoad() {
        loadService.showCallback(LoadingCallback::class.java)
        mPresenter.getMallHome(userId)
    }

    override fun initMallHome(response: MallCategoryResponse) {
        loadService.showSuccess()
        // Sorting here keeps the tab order and the section order in step. Categories with indexes
        // 3, 1 and 2 appear as 1, 2, 3 in both.
        val categories = response.categoryInfoModels.sortedBy { it.index }
        tab_layout.setTabAdapter(MallNavigationTabAdapter(requireContext(), categories.map { NavigationEntity(it.categoryName) }))
        mCategoryAdapter.setData(categories)
    }

    override fun errorData(msg: String) {
        showToast(msg)
        // The page is chosen by matching message text. Any message that contains the network
        // string shows the timeout page, and all others show the error page.
        if (msg.contains(getString(R.string.string_network))) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }
}
