/*
 * Shows home search results in a single-page list of either adoption items or merchants, chosen by
 * the type given to newInstance. setKeyWord stores the key and calls requestData. loadData then
 * posts the key, the stored location split into two parts and the user id as a JSON body, and
 * keeps only the list that matches mType. isCanLoadData holds back loading while the key is empty.
 * initView reads the type from the arguments and adds a 10dp item gap.
 */
package com.evnevan.superfarm.fragment.search

import android.os.Bundle
import android.text.TextUtils
import com.evnevan.core.net.ApiRetrofit
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.ApiServer
import com.evnevan.superfarm.adapter.viewbinder.SearchMerchantViewBinder
import com.evnevan.superfarm.base.RecyclerViewFragment
import com.evnevan.superfarm.entity.AdoptItemModel
import com.evnevan.superfarm.entity.HomeSearchRequest
import com.evnevan.superfarm.entity.MerchantModel
import com.evnevan.superfarm.entity.PageData
import com.evnevan.superfarm.extension.dp2px
import com.evnevan.superfarm.fragment.search.viewbinder.AdoptSearchViewBinder
import com.evnevan.superfarm.other.CommonItemDecoration
import com.google.gson.Gson
import io.reactivex.Observable
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * newInstance puts the search type in the arguments, which the system keeps when it makes the
 * fragment again with the public constructor.
 */
class HomeSearchFragment : RecyclerViewFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the type.
         */
        private const val SEARCH_TYPE = "search_type"
        const val TYPE_ADOPT = 91
        const val TYPE_MERCHANT = 90

        fun newInstance(type:Int):HomeSearchFragment {
            return HomeSearchFragment().apply {
                arguments = Bundle().apply {
                    putInt(SEARCH_TYPE, type)
                }
            }
        }
    }

    /**
     * Read from preferences as two comma-separated parts, defaulting to "0,0".
     */
    private var location: String by Preference("location", "0,0")
    private var userId: String by Preference("user_id","")

    private var searchKey = ""
    /**
     * Stays merchant until initView reads the arguments.
     */
    private var mType  = TYPE_MERCHANT

    fun setKeyWord(keyword:String) {
        this.searchKey = keyword
        requestData()
    }


    override fun initAdapter(multiTypeAdapter: MultiTypeAdapter) {
        multiTypeAdapter.register(AdoptItemModel::class.java, AdoptSearchViewBinder())
        multiTypeAdapter.register(MerchantModel::class.java, SearchMerchantViewBinder())
    }

    override fun loadData(page: Int): Observable<PageData> {

        // For example, "30.5,114.3" gives lat "30.5" and lng "114.3", and the default "0,0" gives
        // "0" and "0".
        val lat = location.split(",")[0]
        val lng = location.split(",")[1]

        val homeSearchRequest = HomeSearchRequest(searchKey, lat, lng, userId)

        val requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                , Gson().toJson(homeSearchRequest))

        val server = ApiRetrofit.retrofit.create(ApiServer::class.java)

        return server.homeSearch(requestBody).map {
            // Starts empty and stays empty if repose is null, if the matching list is null, or if
            // mType is neither constant.
            val pageData = PageData(ArrayList(), 1)

            val searchResponse = it.repose
            searchResponse?.apply {
                when (mType) {
                    TYPE_ADOPT -> {
                        adoptItemModels?.let { list ->
                            pageData.dataList.addAll(list)
                        }
                    }
                    TYPE_MERCHANT -> {
                        merchantModels?.let { list ->
                            pageData.dataList.addAll(list)
                        }
                    }
                    else -> {
                    }
                }
            }
            pageData
        }
    }

    /**
     * loadData ignores its page argument, so all results come from one request.
     */
    override fun isMultiPage(): Boolean = false

    override fun initView() {
        arguments?.let {
            // getInt returns 0 when the key is missing, which matches neither type, so loadData
            // would then always return an empty list.
            mType = it.getInt(SEARCH_TYPE)
        }

        val dividerItemDecoration = CommonItemDecoration(dp2px(10F))
        providerRecyclerView()
                .addItemDecoration(dividerItemDecoration)
    }

    override fun isCanLoadData(): Boolean {
        // Loading is held back until setKeyWord supplies a non-empty key.
        return !TextUtils.isEmpty(searchKey)
    }
}
