/*
 * Serves as loadData's map step: the result reports totalPage 1 and its dataList gets every
 * returned order appended. A null repose fails the !! and the stream errors.
 */
package com.evnevan.superfarm.fragment.mall_order

import com.evnevan.superfarm.entity.BaseRepose
import com.evnevan.superfarm.entity.MallOrderResponse
import com.evnevan.superfarm.entity.PageData

import io.reactivex.functions.Function

// Puts the whole order list into a single page.
internal object MallOrderPageMapper :
    Function<BaseRepose<List<MallOrderResponse>>, PageData> {
    override fun apply(response: BaseRepose<List<MallOrderResponse>>): PageData {
        return PageData(totalPage = 1).also { pageData ->
            pageData.dataList.addAll(response.repose!!)
        }
    }

}
