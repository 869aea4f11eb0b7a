/*
 * Lists MerchantActivityResponse items in a RecyclerView, drawn by ActionViewBinder2 and spaced by
 * CommonItemDecoration. It fits into RecyclerViewFragment through the loadData, initAdapter and
 * initView overrides, like the commodity list fragments do.
 */
package com.evnevan.superfarm.fragment

import com.evnevan.superfarm.adapter.viewbinder.ActionViewBinder2
import com.evnevan.superfarm.base.RecyclerViewFragment
import com.evnevan.superfarm.entity.MerchantActivityResponse
import com.evnevan.superfarm.entity.PageData
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.other.CommonItemDecoration

import io.reactivex.Observable

import me.drakeet.multitype.MultiTypeAdapter

//公司动态
class MineActionFragment : RecyclerViewFragment() {
    /**
     * The constructor stays public, so the system can make the fragment again after a restart.
     */
    companion object {
        /**
         * newInstance passes no arguments, so the fragment keeps no Bundle state to restore.
         */
        fun newInstance() = MineActionFragment()
    }

    override fun loadData(page: Int): Observable<PageData> {
        TODO("not implemented")
    }

    /**
     * Only MerchantActivityResponse gets a binder here, so this adapter draws no other item class.
     */
    override fun initAdapter(multiTypeAdapter: MultiTypeAdapter) {
        //注册公司动态布局
        multiTypeAdapter.register(MerchantActivityResponse::class.java, ActionViewBinder2())
    }

    override fun initView() {
        providerRecyclerView().addItemDecoration(CommonItemDecoration(dp2px(10f)))
    }

}
