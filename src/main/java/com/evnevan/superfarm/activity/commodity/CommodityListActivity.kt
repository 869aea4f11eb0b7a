/*
 * Shows one category's goods in a paged, refreshable list. All queries share one
 * CommodityListRequest: the sort popup, filter popup, pull-to-refresh and the LoadSir retry all go
 * back to page one through requestFirstPage, while load-more raises pageNum. The presenter answers
 * with loadCommodityList, which merges pages into mItems, or requestError, which rolls pageNum
 * back.
 */
package com.evnevan.superfarm.activity.commodity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.commodity_detail.CommodityDetailActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.entity.CommodityFilteRule
import com.evnevan.superfarm.entity.CommodityListRequest
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.view.dialog.CommodityFilterPopupWindow
import com.evnevan.superfarm.view.dialog.ComplexPopupWindow
import com.evnevan.superfarm.view_type.CommodityViewBinder
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_commodity_list.*
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 商品列表：一个分类的商品，可排序、筛选、分页
 */
class CommodityListActivity : BaseMvpActivity<CommodityListPresenter>(), CommodityListContract.View {

    companion object {
        private const val CATEGORY_ID = "category_id"
        private const val SUB_CATEGORY_ID = "sub_category_id"

        fun startAction(context: Context, categoryId: Int, subCategoryId: Int) {
            val intent = Intent(context, CommodityListActivity::class.java)
            intent.putExtra(CATEGORY_ID, categoryId)
            intent.putExtra(SUB_CATEGORY_ID, subCategoryId)
            context.startActivity(intent)
        }
    }

    /**
     * Read from SharedPreferences on each access, so a login made meanwhile is seen by addCart;
     * mRequest keeps the value it had when initView ran.
     */
    private var userId: String by Preference("user_id", "")

    /**
     * Set in initView before the first request; every later query changes this same object.
     */
    private lateinit var mRequest: CommodityListRequest

    /**
     * The adapter holds this same list, so each change here needs notifyDataSetChanged.
     */
    private val mItems = ArrayList<Any>()

    private val mAdapter = MultiTypeAdapter()

    private val mComplexPopup = ComplexPopupWindow()

    private val mFilterPopup = CommodityFilterPopupWindow()

    private val loadService: LoadService<Any> by lazy {
        // Registered on first use, in requestFirstPage; the lambda is LoadSir's retry and reloads
        // page one.
        LoadSir.getDefault().register(refresh_layout) { requestFirstPage() }
    }

    override fun createPresenter() = CommodityListPresenter(this)

    override fun getLayoutId() = R.layout.activity_commodity_list

    override fun initView() {
        StatusBarUtil2.immersive(this, ContextCompat.getColor(this, R.color.colorStatusGreen), 1f)
        iv_back.setOnClickListener { finish() }

        // Missing extras give -1; sorting starts as COMPREHENSIVE.
        mRequest = CommodityListRequest(
            categoryId = intent.getIntExtra(CATEGORY_ID, -1),
            subCategoryId = intent.getIntExtra(SUB_CATEGORY_ID, -1),
            sortBy = "COMPREHENSIVE",
            userId = userId
        )

        val binder = CommodityViewBinder()
        binder.setOnItemClickListener(object : CommodityViewBinder.OnItemClickListener {
            override fun itemClick(commodityId: String) {
                CommodityDetailActivity.startAction(this@CommodityListActivity, commodityId)
            }

            override fun addCart(commodity: CommodityResponse) {
                // An empty stored user id counts as logged out, so adding to the cart sends the
                // user to login instead.
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.startAction(this@CommodityListActivity)
                } else {
                    mPresenter.addCommodity2Cart(commodity, userId)
                }
            }
        })
        mAdapter.register(CommodityResponse::class.java, binder)
        mAdapter.items = mItems
        rv_commodity.adapter = mAdapter

        tv_sort.setOnClickListener { mComplexPopup.showPurchasePopupWindow(it) }
        mComplexPopup.setOnFilterListener(object : ComplexPopupWindow.OnFilterListener {
            override fun filterCommodity(filterType: Int) {
                // Popup types map to server sort names, for example TYPE_PRICE_UP to PRICE_ASC;
                // any other type falls back to COMPREHENSIVE.
                mRequest.sortBy = when (filterType) {
                    ComplexPopupWindow.TYPE_NEWEST -> "NEWEST"
                    ComplexPopupWindow.TYPE_PRICE_UP -> "PRICE_ASC"
                    ComplexPopupWindow.TYPE_PRICE_DOWN -> "PRICE_DESC"
                    else -> "COMPREHENSIVE"
                }
                requestFirstPage()
            }
        })

        tv_filter.setOnClickListener { mFilterPopup.showPurchasePopupWindow(it) }
        mFilterPopup.setOnFilterListener(object : CommodityFilterPopupWindow.OnFilterListener {
            override fun filterMerchant(filterRule: CommodityFilteRule?) {
                // A null rule clears the filter; either way the list restarts at page one.
                mRequest.filteRule = filterRule
                requestFirstPage()
            }
        })

        refresh_layout.setOnRefreshListener { requestFirstPage() }
        refresh_layout.setOnLoadMoreListener {
            // pageNum is raised before the request; requestError lowers it again if that page
            // fails.
            mRequest.pageNum++
            mPresenter.requestCommodityList(mRequest)
        }

        requestFirstPage()
    }

    private fun requestFirstPage() {
        // Shows the loading state over the list, then restarts paging at page one.
        loadService.showCallback(LoadingCallback::class.java)
        mRequest.pageNum = 1
        mPresenter.requestCommodityList(mRequest)
    }

    override fun loadCommodityList(response: List<CommodityResponse>) {
        // Both are finished, whichever gesture started the load.
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // Page one replaces the list (refresh, new sort or filter); later pages are appended.
        if (mRequest.pageNum == 1) {
            mItems.clear()
        }
        mItems.addAll(response)
        mAdapter.notifyDataSetChanged()
        // 不满一页说明没有更多了
        refresh_layout.setEnableLoadMore(response.size >= mRequest.pageSize)
        // mItems is empty only when page one came back empty, since later pages only append.
        if (mItems.isEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
    }

    override fun requestError() {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
        // Example: a load-more of page 3 fails, pageNum goes back to 2, and the next load-more
        // asks for page 3 again. A failed page one shows ErrorCallback, whose retry calls
        // requestFirstPage.
        if (mRequest.pageNum > 1) {
            mRequest.pageNum--
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }
}
