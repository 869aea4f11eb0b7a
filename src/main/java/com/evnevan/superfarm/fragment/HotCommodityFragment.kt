/*
 * Shows hot commodities as a single-page list. loadData fetches the hot list through Retrofit and
 * wraps it in one PageData, initAdapter draws CommodityResponse items with a CommodityViewBinder
 * set to HOT_TYPE, and initView adds spacing between items.
 */
package com.evnevan.superfarm.fragment

import com.evnevan.core.net.ApiRetrofit
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.base.RecyclerViewFragment
import com.evnevan.superfarm.entity.CommodityResponse
import com.evnevan.superfarm.entity.PageData
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.other.CommonItemDecoration
import com.evnevan.superfarm.view_type.CommodityViewBinder

import io.reactivex.Observable

import me.drakeet.multitype.MultiTypeAdapter

/**
 * The constructor stays public, so the system can make the fragment again after a restart.
 */
class HotCommodityFragment : RecyclerViewFragment() {
    companion object {
        fun newInstance() = HotCommodityFragment()
    }

    /**
     * page is ignored, so every call requests the same full list and reports totalPage = 1.
     */
    override fun loadData(page: Int): Observable<PageData> {
        return ApiRetrofit.retrofit
                .create(ApiServer::class.java)
                .homeCommodityHot()
                .map { response ->
                    PageData(totalPage = 1).apply {
                        // If repose is null, the !! throws inside map, and the returned Observable
                        // emits that error instead of a PageData.
                        dataList.addAll(response.repose!!)
                    }
                }
    }

    /**
     * The binder's item type is set before it is registered, so this list draws items in the hot
     * layout.
     */
    override fun initAdapter(multiTypeAdapter: MultiTypeAdapter) {
        //注册热门商品布局
        multiTypeAdapter.register(CommodityResponse::class.java, CommodityViewBinder().apply { setItemType(CommodityViewBinder.HOT_TYPE) })
    }

    override fun initView() {
        providerRecyclerView().addItemDecoration(CommonItemDecoration(dp2px(10f)))
    }
}
