/*
 * Shows bargain commodities as a single-page list. loadData fetches homeCommodityBargain through
 * Retrofit and wraps the result in one PageData, initAdapter maps CommodityResponse to
 * BargainViewBinder, and initView spaces the items. It matches the hot commodity fragment except
 * for the endpoint and the binder.
 */
package com.evnevan.superfarm.fragment

import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.base.RecyclerViewFragment
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.entity.PageData
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.other.CommonItemDecoration
import com.evnevan.superfarm.view_type.BargainViewBinder

import io.reactivex.Observable

import me.drakeet.multitype.MultiTypeAdapter

/**
 * The constructor stays public, so the system can make the fragment again after a restart.
 */
class SpecialPriceFragment : RecyclerViewFragment() {
    companion object {
        fun newInstance() = SpecialPriceFragment()
    }

    /**
     * page is ignored, so each call requests the full list and reports totalPage = 1.
     */
    override fun loadData(page: Int): Observable<PageData> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .homeCommodityBargain()
                .map { response ->
                    PageData(totalPage = 1).apply {
                        // A null repose fails the !! check, and the Observable emits that error
                        // rather than an empty page.
                        dataList.addAll(response.repose!!)
                    }
                }
    }

    /**
     * The hot list uses the same CommodityResponse class, so the look of an item depends only on
     * which fragment registered its binder.
     */
    override fun initAdapter(multiTypeAdapter: MultiTypeAdapter) {
        //特价商品布局
        multiTypeAdapter.register(CommodityResponse::class.java, BargainViewBinder())
    }

    override fun initView() {
        providerRecyclerView().addItemDecoration(CommonItemDecoration(dp2px(10f)))
    }
}
