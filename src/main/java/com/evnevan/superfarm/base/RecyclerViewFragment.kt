/*
 * Base fragment for a paged RecyclerView list with pull-to-refresh and load-more. lazyLoad sets
 * the layout manager, binds the MultiTypeAdapter to mItems, installs the refresh listeners and
 * requests the first page. requestData shows the loading screen, subscribes to the subclass's
 * loadData for mCurrentPage and passes the result to processData. processData replaces or appends
 * items and closes the refresh or load-more state. mCurrentPage is shared by all of these: refresh
 * sets it to 1, load-more raises it, and a failed request lowers it again.
 */
package com.evnevan.superfarm.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.mvp.BaseFragment
import com.evnevan.superfarm.R
import com.evnevan.superfarm.entity.PageData
import com.evnevan.superfarm.extension.simpleTransform
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_base_recyclerview.*

import me.drakeet.multitype.MultiTypeAdapter

/**
 * RecyclerView封装
 */
abstract class RecyclerViewFragment : BaseFragment() {

    /**
     * Pages count from 1. Page 1 replaces the list, and higher pages append to it.
     */
    protected var mCurrentPage = 1
    private var mTotalPage = 2

    private val mItems = mutableListOf<Any>()

    protected val multiTypeAdapter = MultiTypeAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_base_recyclerview
    }

    protected open fun showEmptyLayout() {
        loadService.showCallback(EmptyCallback::class.java)
    }

    /**
     * Built on first use around recycler_view. LoadSir's reload action calls autoRefresh, which
     * goes through onRefresh and so reloads page 1.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.getDefault().register(recycler_view) {
            refresh_layout.autoRefresh()
        }
    }

    override fun lazyLoad() {
        recycler_view?.layoutManager = getLayoutManager()
        // mItems is handed to the adapter here. processData later edits mItems and then notifies
        // the adapter.
        multiTypeAdapter.items = mItems
        recycler_view?.adapter = multiTypeAdapter
        initAdapter(multiTypeAdapter)
        refresh_layout?.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isCanLoadData()) {
                    mCurrentPage++
                    requestData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (isCanLoadData()) {
                    mCurrentPage = 1
                    requestData()
                }
            }

        })
        refresh_layout.setEnableLoadMore(isMultiPage())
        if (isCanLoadData()) {
            requestData()
        }
    }

    protected fun requestData() {
        //加载数据
        recycler_view?.isLayoutFrozen = false
        loadService.showCallback(LoadingCallback::class.java)
        loadData(this.mCurrentPage)
            .simpleTransform(this).subscribe(Consumer {
                loadService.showSuccess()
                if (it != null) {
                    processData(it)
                } else {
                    loadService.showCallback(EmptyCallback::class.java)
                }
            }, Consumer {
                // Rolls the counter back so the next load-more asks for the same page again. For
                // example, if page 3 fails, mCurrentPage returns to 2. Page 1 is never lowered.
                if (mCurrentPage > 1) {
                    mCurrentPage--
                }
                refresh_layout?.finishLoadMore(false)
                refresh_layout?.finishRefresh(false)
                loadService.showCallback(ErrorCallback::class.java)
            })
    }

    private fun processData(pageData: PageData) {
        if (isDetached || activity == null || activity!!.isFinishing) return

        mTotalPage = pageData.totalPageCount

        // An empty first page clears any old items, shows the empty screen and freezes layout
        // until the next request.
        if ((mCurrentPage == 1) && pageData.dataList.size == 0) {
            finishLoadMoreAndRefresh( true)
            refresh_layout.finishRefresh()
            //还原初始状态
            mItems.clear()
            showEmptyLayout()
            multiTypeAdapter.notifyDataSetChanged()
            recycler_view?.isLayoutFrozen = true
            return
        }

        // Load-more is closed when this is the last page or when the page holds 1 to 9 items. For
        // example, 7 items on page 2 of 5 also ends paging. An empty later page only stops the
        // footer and adds nothing.
        if (mCurrentPage == mTotalPage) {
            refresh_layout.finishLoadMoreWithNoMoreData()
        } else if ((1..9).contains(pageData.dataList.size)) {
            refresh_layout.finishLoadMoreWithNoMoreData()
        } else if (pageData.dataList.isEmpty()) {
            finishLoadMoreAndRefresh( true)
            return
        }

        if (mCurrentPage == 1) {
            finishLoadMoreAndRefresh( true)
            mItems.clear()
        }

        mItems.addAll(pageData.dataList)
        // Having more items than this page means earlier pages exist, so only the new range is
        // announced. For example, 20 old items plus 10 new ones inserts at position 20 with a
        // count of 10.
        if (mItems.size > pageData.dataList.size) {
            finishLoadMoreAndRefresh( true)
            multiTypeAdapter.notifyItemRangeInserted(
                mItems.size - pageData.dataList.size,
                pageData.dataList.size
            )
        } else {
            finishLoadMoreAndRefresh( true)
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    fun finishLoadMoreAndRefresh( isSuccess: Boolean) {
        // Page 1 can only come from a refresh, so it closes the header. Any later page closes the
        // load-more footer.
        if (mCurrentPage == 1)
            refresh_layout?.finishRefresh(isSuccess)//是否成功刷新
        else
            refresh_layout?.finishLoadMore(isSuccess)
    }

    protected abstract fun loadData(page: Int): Observable<PageData>

    protected abstract fun initAdapter(multiTypeAdapter: MultiTypeAdapter)

    protected open fun isMultiPage(): Boolean = true

    protected open fun isCanLoadData(): Boolean = true

    open fun provideLayoutManager(): RecyclerView.LayoutManager {
        // Vertical linear list by default. Subclasses override this to use another layout.
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        return linearLayoutManager
    }

    private fun getLayoutManager(): RecyclerView.LayoutManager {
        return provideLayoutManager()
    }

    protected fun providerRecyclerView(): RecyclerView = recycler_view


}
