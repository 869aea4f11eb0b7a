/*
 * Lists adoptable items of the type passed in the "type_id" extra and lets the user narrow them by
 * sub type, keyword and sort order. Every filter change goes through requestAdoptList, which
 * builds a request from the stored location and user id for the presenter, whose results return
 * through showAdoptItems, showSubTypes or errorData. A LoadSir service over recycler_adopt
 * switches between loading, empty, error, timeout and content states.
 */
package com.evnevan.superfarm.activity.adopt

import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnevan.core.callback.EmptyCallback
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.LoadingCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.mvp.BaseMvpActivity
import com.evnevan.core.utils.Preference
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.adopt_detail.AdoptDetailActivity
import com.evnevan.superfarm.adapter.AdoptCategoryAdapter
import com.evnevan.superfarm.entity.AdoptItemListRequest
import com.evnevan.superfarm.entity.AdoptSubTypeResponse
import com.evnevan.superfarm.entity.MerchantAdoptItemRepose
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.other.CommonItemDecoration
import com.evnevan.superfarm.view_type.AdoptEntity
import com.evnevan.superfarm.view_type.AdoptViewBinder
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.activity_adopt.*
import me.drakeet.multitype.MultiTypeAdapter

class AdoptActivity : BaseMvpActivity<AdoptPresenter>(), AdoptContract.View {

    private var userId by Preference("user_id", "")
    /**
     * Comma-separated text whose first two parts are read as latitude and longitude; the default
     * marks the location as unknown.
     */
    private var location by Preference("location", "-1,-1,-1")
    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var mSubTypeAdapter: AdoptCategoryAdapter
    private var typeId = -1
    private val mItems = ArrayList<Any>()
    /**
     * Holds the raw responses of the last non-empty result, while mItems holds the same entries
     * wrapped as AdoptEntity.
     */
    private val merchantItems = ArrayList<MerchantAdoptItemRepose>()
    /**
     * The sort of the checked filter button, so sub type clicks and searches can reuse it.
     */
    private var sortby = "COMPREHENSIVE"
    private val loadService by lazy {
        LoadSir.Builder()
            .addCallback(ErrorCallback())
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback(getString(R.string.empty_adopt)))
            .build()
            .register(recycler_adopt)
    }

    override fun createPresenter(): AdoptPresenter = AdoptPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_adopt

    override fun showLoading() {
        super.showLoading()
        loadService.showCallback(LoadingCallback::class.java)
    }

    override fun initView() {
        val toolbar: Toolbar = findViewById(R.id.adopt_toolbar)
        initToolbar(toolbar)
        StatusBarUtil2.darkMode(this, Color.WHITE, 1f)
        iv_back.setOnClickListener {
            finish()
        }
        tv_start_search.setOnClickListener {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
            searchAdoptionByKey()
        }
        // Listeners and adapters are set up before the type check, but no request goes out unless
        // a type id was passed, and typeId must be read before requestAdoptList puts it in the
        // request.
        initRecyclerViews()
        initRadioGroup()
        typeId = intent.getIntExtra("type_id", -1)
        if (typeId == -1) {
            showToast(this, getString(R.string.error_param))
            finish()
            return
        }
        mPresenter.getAdoptSubTypes(typeId)
        requestAdoptList()
    }

    /**
     * Arguments left out fall back to their defaults, so a sort change clears the keyword and sub
     * type; a sub type click and a search keep the checked sort.
     */
    private fun requestAdoptList(
        keyWord: String = "",
        subType: Int = -1,
        sortBy: String = "COMPREHENSIVE"
    ) {
        loadService.showCallback(LoadingCallback::class.java)
        // Example: the default "-1,-1,-1" gives latitude and longitude "-1" and a false location
        // flag, while "30.5,114.2" gives "30.5", "114.2" and true. The stored text needs at least
        // two parts.
        val latitude = location.split(",")[0]
        val longitude = location.split(",")[1]
        val request = AdoptItemListRequest(
            typeId,
            keyWord,
            latitude,
            longitude,
            latitude != "-1",
            subType,
            userId = userId,
            sortBy = sortBy
        )
        mPresenter.requestAdoptItems(request)
    }

    private fun searchAdoptionByKey() {
        val keyword = edt_search_keyword.text.toString().trim()
        // A blank or whitespace-only keyword sends nothing; a search clears the chosen sub type
        // but keeps the sort.
        if (!TextUtils.isEmpty(keyword)) {
            requestAdoptList(keyword, sortBy = sortby)
        }
    }

    private fun initRadioGroup() {
        // Each filter acts only when it becomes checked, so losing the check sends no request.
        rb_filter_complex.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sortby = "COMPREHENSIVE"
                requestAdoptList(sortBy = sortby)
            }
        }
        rb_filter_distance.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sortby =  "DISTANCE"
                requestAdoptList(sortBy = sortby)
            }
        }
        rb_filter_new.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                sortby = "NEWEST"
                requestAdoptList(sortBy = sortby)
            }
        }

        rb_sort_price.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                rb_sort_price.isActivated = true
            }
        }
        // Direction is chosen on click, since clicking an already checked RadioButton fires no
        // checked change. Trace: a first click with activated false sends PRICE_ASC and sets
        // activated; the next click sends PRICE_DESC and clears it.
        rb_sort_price.setOnClickListener {
            if (rb_sort_price.isChecked) {
                sortby = if (it.isActivated) {
                    "PRICE_DESC"
                } else {
                    "PRICE_ASC"
                }
                it.isActivated = !it.isActivated
                requestAdoptList(sortBy = sortby)
            }
        }
    }

    private fun initRecyclerViews() {
        mSubTypeAdapter = AdoptCategoryAdapter()
        mSubTypeAdapter.setOnItemClickListener(object : AdoptCategoryAdapter.OnItemClickListener {
            override fun itemClick(subTypeId: Int) {
                // A sub type click drops any search keyword but keeps the current sort.
                requestAdoptList(subType = subTypeId, sortBy = sortby)
            }
        })
        // The layout must already give recycler_sub_type a LinearLayoutManager, or the cast below
        // fails; it is then switched to horizontal.
        recycler_sub_type.adapter = mSubTypeAdapter
        (recycler_sub_type.layoutManager as LinearLayoutManager).orientation =
            LinearLayoutManager.HORIZONTAL


        mAdapter = MultiTypeAdapter()
        // The adapter gets mItems once; later results refill that list and call
        // notifyDataSetChanged instead of setting new items.
        mAdapter.setItems(mItems)
        val binder = AdoptViewBinder()
        binder.setOnItemClickListener(object : AdoptViewBinder.OnItemClickListener {
            override fun itemClick(itemId: Int) {
                AdoptDetailActivity.startAction(this@AdoptActivity, itemId)
            }

        })
        mAdapter.register(AdoptEntity::class.java, binder)
        recycler_adopt.adapter = mAdapter
        val normal10 = resources.getDimensionPixelSize(R.dimen.normal_space10)
        recycler_adopt.addItemDecoration(CommonItemDecoration(normal10))
    }

    /**
     * Shrinks recycler_adopt to wrap its content, which needs FrameLayout params, then picks the
     * state by message: text containing the network string shows the timeout state, anything else
     * the error state.
     */
    override fun errorData(msg: String) {
        (recycler_adopt.layoutParams as FrameLayout.LayoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT
        if (msg.contains(getString(R.string.string_network))) {
            loadService.showCallback(TimeoutCallback::class.java)
        } else {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }

    override fun showAdoptItems(items: List<MerchantAdoptItemRepose>) {
        // An empty result shows the empty state and leaves the previous entries in mItems
        // untouched.
        if (items.isNullOrEmpty()) {
            (recycler_adopt.layoutParams as FrameLayout.LayoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT
            loadService.showCallback(EmptyCallback::class.java)
            return
        }
        // Otherwise both lists are cleared and refilled, one AdoptEntity per response, in response
        // order.
        loadService.showSuccess()
        mItems.clear()
        merchantItems.clear()
        merchantItems.addAll(items)
        merchantItems.forEach {
            mItems.add(AdoptEntity(it))
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun showSubTypes(subtypes: List<AdoptSubTypeResponse>) {
        mSubTypeAdapter.setData(subtypes)
    }
}
