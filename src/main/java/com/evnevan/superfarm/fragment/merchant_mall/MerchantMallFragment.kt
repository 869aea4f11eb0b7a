/*
 * Lists one merchant's goods with a sort row and keyword search, taking the merchant id from its
 * host MerchantActivity. Every load goes through loadData, which shows the loading page and asks
 * the presenter with a sort and a keyword. The presenter answers through showMerchantCommodities
 * or errorData. mSortBy keeps the last chosen sort so that reloads and searches reuse it. Results
 * replace the list and scroll to the top. An empty result shows the empty page and leaves the
 * previous items underneath it.
 */
package com.evnevan.superfarm.fragment.merchant_mall

import android.graphics.Color

import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpFragment
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.MerchantActivity
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.view_type.CommodityViewBinder
import com.kingja.loadsir.core.LoadSir

import kotlinx.android.synthetic.main.fragment_merchant_mall.*

import me.drakeet.multitype.MultiTypeAdapter

/**
 * The merchant's goods: sorted by the radio row, searched by keyword; a row opens its detail.
 */
class MerchantMallFragment : BaseMvpFragment<MerchantMallPresenter>(), MerchantMallContract.View {

    companion object {
        fun getInstance(): MerchantMallFragment = MerchantMallFragment()
    }

    /**
     * Built with its own callbacks so the empty page can show the merchant-specific text. It
     * registers over rv_commodity on first use, which must come after the view exists.
     */
    private val loadService by lazy {
        LoadSir.Builder()
                .addCallback(ErrorCallback())
                .addCallback(LoadingCallback())
                .addCallback(TimeoutCallback())
                .addCallback(EmptyCallback(getString(R.string.merchant_empty_commodity)))
                .build()
                .register(rv_commodity) {
                    // Reload repeats the current sort without a keyword.
                    loadData(mSortBy)
                    // Clearing the box keeps it consistent with the keyword-free reload above.
                    edt_search.setText("")
                }
    }

    /**
     * The fragment owns this list and hands it to the adapter by reference, so clearing it,
     * refilling it and notifying updates the screen.
     */
    private val mItems: MutableList<Any> = ArrayList()
    private val mAdapter = MultiTypeAdapter()

    /** COMPREHENSIVE, SALES_VOLUME, NEWEST, PRICE_ASC or PRICE_DESC. */
    var mSortBy = "COMPREHENSIVE"

    override fun createPresenter(): MerchantMallPresenter = MerchantMallPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_merchant_mall

    override fun initView() {
        initToolbar(merchant_mall_toolbar, false)
        activity?.let { StatusBarUtil2.darkMode(it, Color.WHITE, 1.0f) }

        mAdapter.register(CommodityResponse::class.java, CommodityViewBinder())
        mAdapter.items = mItems
        rv_commodity.adapter = mAdapter

        // Each listener acts only when its button becomes checked, so a button losing its check
        // sends no request.
        rb_filter_complex.setOnCheckedChangeListener { _, isChecked -> if (isChecked) sortBy("COMPREHENSIVE") }
        rb_filter_sales.setOnCheckedChangeListener { _, isChecked -> if (isChecked) sortBy("SALES_VOLUME") }
        rb_filter_new.setOnCheckedChangeListener { _, isChecked -> if (isChecked) sortBy("NEWEST") }
        rb_sort_price.setOnCheckedChangeListener { v, isChecked -> if (!isChecked) v.isActivated = true }
        rb_sort_price.setOnClickListener {
            if (rb_sort_price.isChecked) {
                // Each click alternates the direction: ascending first.
                sortBy(if (it.isActivated) "PRICE_DESC" else "PRICE_ASC")
                it.isActivated = !it.isActivated
            }
        }
        tv_start_search.setOnClickListener {
            val keyWord = edt_search.text.toString().trim()
            // An empty keyword after trimming sends nothing. A search is dropped by reloading or
            // by a sort change made with an empty box.
            if (keyWord.isNotEmpty()) loadData(mSortBy, keyWord)
        }
    }

    override fun lazyLoad() {
        loadData(mSortBy)
    }

    /**
     * Uses whatever is in the search box right now, trimmed, even if it was never submitted with
     * the search button.
     */
    private fun sortBy(sortBy: String) {
        mSortBy = sortBy
        loadData(mSortBy, edt_search.text.toString().trim())
    }

    private fun loadData(sortBy: String, keyWord: String = "") {
        // Nothing loads while the fragment is detached. The cast throws if the host activity is
        // not a MerchantActivity.
        activity?.let {
            loadService.showCallback(LoadingCallback::class.java)
            mPresenter.getMerchantMall((it as MerchantActivity).merchantId, sortBy, keyWord)
        }
    }

    /**
     * The presenter's result is handled in one place for every sort and search request.
     */
    override fun showMerchantCommodities(commodities: List<CommodityResponse>) {
        if (commodities.isEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
            mItems.clear()
            mItems.addAll(commodities)
            mAdapter.notifyDataSetChanged()
            // Scrolls back to the first row so a new order or search starts from its top.
            rv_commodity.scrollToPosition(0)
        }
    }

    override fun errorData(msg: String) {
        // As on the mall page, a message containing the network string shows the timeout page, and
        // any other message shows the error page.
        if (msg.contains(getString(R.string.string_network))) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }
}
