/*
 * Builds the home screen as one multi-type list: banner, function row, advert, section titles,
 * welfare entry, merchant filter bar, merchant rows, a placeholder row and a footer. lazyLoad
 * starts the refresh, and the refresh listener asks HomePresenter for banners and merchants. The
 * presenter answers through showBanner, showMerchant or errorData, and the list is rebuilt only
 * after both answers have arrived. A stored location string of the form "lat,lng,adCode,city" is
 * shared by merchant requests, the AMap location callback and the city picker result. Weather
 * comes from an AMap live weather search for the shown city.
 */
package com.evnevan.superfarm.fragment.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.evnevan.core.callback.ErrorCallback
import com.evnevan.core.callback.TimeoutCallback
import com.evnevan.core.glide.GlideApp
import com.evnevan.core.mvp.BaseMvpFragment
import com.evnevan.core.rxbus.RxBus
import com.evnevan.core.utils.Preference
import com.evnevan.superfarm.R
import com.evnevan.superfarm.activity.CityPickerActivity
import com.evnevan.superfarm.activity.HomeSearchActivity
import com.evnevan.superfarm.activity.login.LoginActivity
import com.evnevan.superfarm.activity.mine.MineActivity
import com.evnevan.superfarm.entity.AdvertisingResponse
import com.evnevan.superfarm.entity.FilteRule
import com.evnevan.superfarm.entity.HomeMerchantRequest
import com.evnevan.superfarm.entity.ImageRepose
import com.evnevan.superfarm.entity.MerchantResponse
import com.evnevan.superfarm.event_bus.LoginEvent
import com.evnevan.superfarm.extension.load
import com.evnevan.superfarm.extension.safeDisposable
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.fragment.home.view_type.AdvertiseEntity
import com.evnevan.superfarm.fragment.home.view_type.AdvertiseViewBinder
import com.evnevan.superfarm.fragment.home.view_type.BannerEntity
import com.evnevan.superfarm.fragment.home.view_type.BannerViewBinder
import com.evnevan.superfarm.fragment.home.view_type.FilterBarEntity
import com.evnevan.superfarm.fragment.home.view_type.FilterBarViewBinder
import com.evnevan.superfarm.fragment.home.view_type.FooterEntity
import com.evnevan.superfarm.fragment.home.view_type.FooterViewBinder
import com.evnevan.superfarm.fragment.home.view_type.FunctionEntity
import com.evnevan.superfarm.fragment.home.view_type.FunctionViewBinder
import com.evnevan.superfarm.fragment.home.view_type.MerchantEntity
import com.evnevan.superfarm.fragment.home.view_type.MerchantViewBinder
import com.evnevan.superfarm.fragment.home.view_type.PlaceMerchantEntity
import com.evnevan.superfarm.fragment.home.view_type.PlaceMerchantViewBinder
import com.evnevan.superfarm.fragment.home.view_type.TitleEntity
import com.evnevan.superfarm.fragment.home.view_type.TitleViewBinder
import com.evnevan.superfarm.fragment.home.view_type.WelfareEntity
import com.evnevan.superfarm.fragment.home.view_type.WelfareViewBinder
import com.evnevan.superfarm.helper.AMapLocationHelper
import com.evnevan.superfarm.rice.activity.RiceHomeActivity
import com.evnevan.superfarm.rice.consts.PrefConsts
import com.evnevan.superfarm.view.dialog.HomeFilterPopupWindow
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_home.*

import me.drakeet.multitype.MultiTypeAdapter

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import timber.log.Timber

@RuntimePermissions
class HomeFragment : BaseMvpFragment<HomePresenter>(), HomeContract.View, WeatherSearch.OnWeatherSearchListener {

    companion object {
        /**
         * Returns a new fragment with an empty argument Bundle.
         */
        fun getInstance(): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    //判断是否需要刷新的标识
    private var bBanner = false
    /**
     * Set by showBanner and showMerchant and cleared by the refresh listener. loadTypeViews runs
     * only when this flag and bBanner are both true.
     */
    private var bMerchant = false
    /**
     * Set true as soon as showLocation runs and false on denial. onStart uses it to decide whether
     * to ask again, and onActivityResult uses it to decide whether the picked city may overwrite
     * the stored coordinates.
     */
    private var hasLocationPermissions = false
    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var mItems: MutableList<Any>
    /**
     * images and merchants are first assigned in showBanner and showMerchant. loadTypeViews reads
     * them only after both flags are true, so neither is read before it is set.
     */
    private lateinit var images: List<ImageRepose>
    private lateinit var merchants: List<MerchantResponse>
    //用户信息
    private var userId: String by Preference("user_id", "")
    /**
     * The first onStart sees true, skips the location request and clears the flag. Every later
     * onStart requests location while no permission has been granted in this fragment.
     */
    private var firstTime: Boolean by Preference("first_time", true)
    //游戏用户id
    private var gameUserId : String by Preference(PrefConsts.MIME_USER_ID, "")
    //用户头像
    private var avatarUrl: String by Preference("user_avatar", "")
    //地理位置
    private var location: String by Preference("location", "39,116,1101,北京")
    //第一次定位后置为false
    private var firstTimeLocation: Boolean by Preference("first_time_location", true)
    //推荐商家排序字段默认为综合排序
    private var mMerchantSortBy = "COMPREHENSIVE"
    //推荐商家过滤项属于哪几个分类 空列表代表全部商家
    private var merchantFilterTypes = mutableListOf<Int>()
    //推荐商家过滤项星级筛选 -1 or 为空，则全部星级
    private var merchantFilterStar: Int = -1
    //定位地址的小区域代码
    private var mCurrentAdCode = "-1"

    /**
     * Created on first use, so rv_content must already exist then. LoadSir wraps the list, so
     * showSuccess shows the list itself and showCallback swaps in a timeout or error page.
     */
    private val loadService: LoadService<Any> by lazy {
        LoadSir.getDefault().register(rv_content) { }
    }

    override fun createPresenter(): HomePresenter = HomePresenter(this)

    /**
     * Order matters: firstTime is tested before it is cleared, so the location request is skipped
     * on the very first start only.
     */
    override fun onStart() {
        super.onStart()
        if (!hasLocationPermissions && !firstTime) {
            showLocationWithPermissionCheck()
        }
        if (firstTime) {
            firstTime = false
        }
        // Reloads the avatar on every start, so a URL changed elsewhere shows on return, with
        // ic_avatar shown while it loads.
        GlideApp.with(iv_user_avatar.context).load(avatarUrl).placeholder(R.drawable.ic_avatar).into(iv_user_avatar)
    }

    override fun initView() {
        initToolbar(toolbar_home, false)
        mStatusBarView?.setBackgroundColor(Color.parseColor("#80000000"))
        addLogoutRxBusListener()
        // location is "lat,lng,adCode,city". The default splits into adCode "1101" and city "北京",
        // which seed the area code and the location label.
        mCurrentAdCode = location.split(",")[2]
        tv_home_location.text = location.split(",")[3]
        iv_user_avatar.setOnClickListener {
            this.activity?.let {
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.startAction(it)
                } else {
                    MineActivity.startAction(it)
                }
            }
        }
        tv_home_location.setOnClickListener {
            val intent = Intent(it.context, CityPickerActivity::class.java)
            // Request code 401 is matched in onActivityResult to read the picked city.
            startActivityForResult(intent, 401)
        }
        fl_home_search.setOnClickListener {
            this.activity?.let {
                HomeSearchActivity.startAction(it)
            }
        }
        refresh_layout.setOnRefreshListener {
            // Both answers of this refresh are awaited again before the list is rebuilt.
            bBanner = false
            bMerchant = false
            // The banner is requested for the current area code and user. Its result comes back
            // through showBanner, or through errorData on failure.
            mPresenter.getHomeBanner(mCurrentAdCode, userId)
            getMerchants()
        }
        // Each entity class is bound to its own view binder, so the class of an item in mItems
        // decides the row layout.
        mAdapter = MultiTypeAdapter()
        //加载列表布局
        mAdapter.register(BannerEntity::class.java, BannerViewBinder())
        mAdapter.register(FunctionEntity::class.java, FunctionViewBinder())
        mAdapter.register(AdvertiseEntity::class.java, AdvertiseViewBinder())
        mAdapter.register(PlaceMerchantEntity::class.java, PlaceMerchantViewBinder())
        mAdapter.register(TitleEntity::class.java, TitleViewBinder())
        mAdapter.register(WelfareEntity::class.java, WelfareViewBinder().apply {
            setOnItemClickListener(object : WelfareViewBinder.OnItemClickListener {
                override fun onItemClick(view: View) {
                    if (TextUtils.isEmpty(userId)) {
                        LoginActivity.startAction(view.context)
                    } else {
                        // gameUserId is copied from userId in lazyLoad, so it reflects the user at
                        // the last reload.
                        RiceHomeActivity.startRiceHome((activity as Activity),gameUserId)
                    }
                }
            })
        })
        mAdapter.register(FilterBarEntity::class.java, FilterBarViewBinder().apply {
            setOnFilterClickListener(object : FilterBarViewBinder.OnFilterClickListener {
                // Position 5 is the "推荐商家" title (0 banner, 1 function, 2 advert, 3 title, 4
                // welfare). Scrolling there brings the merchant section to the top before the list
                // reloads with the new sort. nearestFilter and popularFilter do the same with
                // DISTANCE and POPULARITY.
                override fun complexFilter() {
                    (rv_content.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(5, 0)
                    mMerchantSortBy = "COMPREHENSIVE"
                    getMerchants()
                }

                override fun nearestFilter() {
                    (rv_content.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(5, 0)
                    mMerchantSortBy = "DISTANCE"
                    getMerchants()
                }

                override fun popularFilter() {
                    (rv_content.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(5, 0)
                    mMerchantSortBy = "POPULARITY"
                    getMerchants()
                }

                override fun menuFilter(rootView: View) {
                    showFilterPopWindow(rootView)
                }
            })
        })
        mAdapter.register(MerchantEntity::class.java, MerchantViewBinder())
        mAdapter.register(FooterEntity::class.java, FooterViewBinder())
        rv_content.adapter = mAdapter
        // The adapter holds this same list object, so loadTypeViews changes it in place and then
        // notifies the adapter.
        mItems = mutableListOf()
        mAdapter.items = mItems
    }

    /**
     * The popup opens with the current category list and star level already set. A confirmed
     * filter replaces both values and reloads merchants with the current sort.
     */
    private fun showFilterPopWindow(rootView: View) {
        (rv_content.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(5, 0)
        val menuWindow = HomeFilterPopupWindow()
        menuWindow.showPurchasePopupWindow(rootView, merchantFilterTypes, merchantFilterStar)
        //为弹出窗口实现监听类
        menuWindow.setOnFilterListener(object : HomeFilterPopupWindow.OnFilterListener {
            override fun onPopupWindowDismiss() {
            }

            override fun filterMerchant(filterTypes: MutableList<Int>, filterStar: Int) {

                merchantFilterTypes = filterTypes
                merchantFilterStar = filterStar
                getMerchants()
            }
        })

    }

    /**
     * Rebuilds the whole list in a fixed order and ends any refresh animation. The filter scroll
     * positions depend on this order. The method is synchronized on the fragment instance.
     */
    @Synchronized
    private fun loadTypeViews() {
        refresh_layout.finishRefresh()
        loadService.showSuccess()
        mItems.clear()
        mItems.add(BannerEntity(images))
        mItems.add(FunctionEntity())
        mItems.add(AdvertiseEntity(AdvertisingResponse()))
        mItems.add(TitleEntity("全民务农", "线上体验田园农耕乐趣，线下换取生态有机大米"))
        mItems.add(WelfareEntity(""))
        mItems.add(TitleEntity("推荐商家", ""))
        mItems.add(FilterBarEntity())
        merchants.forEach {
            mItems.add(MerchantEntity(it))
        }
        // Receives the merchant count. Per the existing note it fills blank space when there are
        // too few merchants to fill the screen.
        mItems.add(PlaceMerchantEntity(merchants.size)) //空白占位，没有足够的商家显示
        mItems.add(FooterEntity("到底啦，别再拉了"))
        mAdapter.notifyDataSetChanged()
    }

    /**
     * autoRefresh fires the refresh listener set in initView, so every reload (login change,
     * location change, city pick) goes through the same banner and merchant requests.
     */
    override fun lazyLoad() {
        //刷新游戏的ID
        gameUserId = userId
        //触发SmartLayout的自动刷新
        refresh_layout.autoRefresh()
    }

    /**
     * Builds a request for page 1 with 20 items. It uses the current filter rule, latitude and
     * longitude from the stored location, the sort field, the user id and the current area code.
     * The result arrives in showMerchant.
     */
    private fun getMerchants(openLocation: Boolean = true) {
        val merchantRequest = HomeMerchantRequest(FilteRule(merchantFilterTypes, merchantFilterStar), location.split(",")[0], location.split(",")[1], openLocation, 1, 20, mMerchantSortBy, userId, mCurrentAdCode)
        mPresenter.requestMerchantList(merchantRequest)
    }

    /**
     * A new WeatherSearch is made per call and asks only for live weather. The answer comes back
     * asynchronously in onWeatherLiveSearched.
     */
    private fun requestWeather(city: String) {
        with(WeatherSearch(this.activity)) {
            setOnWeatherSearchListener(this@HomeFragment)
            query = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE)
            searchWeatherAsyn()
        }
    }

    //更新显示的城市并查询天气
    private fun updateLocationView(cityName: String) {
        tv_home_location.text = cityName
        requestWeather(cityName)
    }

    /**
     * Asks before moving to a fix in a different area. Confirming stores the new location and
     * reloads, and cancelling keeps the stored location.
     */
    private fun showLocationChangeDialog(aMapLocation: AMapLocation) {
        this.activity?.let {
            val text = SpannableStringBuilder().apply {
                append("是否切换到当前定位#img${aMapLocation.city}?")
                // "是否切换到当前定位" has 9 characters, so the image replaces "#img" at 9 to 13. The city
                // name is bolded from 13 up to, but not including, the final "?".
                setSpan(StyleSpan(Typeface.BOLD), 13, this.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(ImageSpan(it, R.drawable.ic_action_address), 9, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            AlertDialog.Builder(it).apply {
                setMessage(text)
                setPositiveButton("切换") { _, _ ->
                    location = "${aMapLocation.latitude},${aMapLocation.longitude},${aMapLocation.adCode},${aMapLocation.city}"
                    mCurrentAdCode = aMapLocation.adCode
                    //刷新地址与天气情况
                    updateLocationView(aMapLocation.city)
                    lazyLoad()
                }
                setNegativeButton("取消", null)
                create().show()
            }
        }
    }

    override fun onWeatherLiveSearched(result: LocalWeatherLiveResult?, rCode: Int) {
        // Live weather shows only for a successful rCode with a non-null live result. Any other
        // outcome shows a toast instead.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.liveResult != null) {
            val weatherlive = result.liveResult
            tv_home_weather.text = weatherlive.weather + weatherlive.temperature + "°"
        } else {
            showToast("获取天气数据失败")
        }
    }

    /**
     * Only live weather is requested, so no forecast result is handled.
     */
    override fun onWeatherForecastSearched(result: LocalWeatherForecastResult?, rCode: Int) {
    }

    /**
     * The badge shows the count only when it is above zero, otherwise it is removed from layout.
     */
    override fun showMsgCount(count: Int) {
        if (count > 0) {
            tv_home_msg_count.visibility = View.VISIBLE
            tv_home_msg_count.text = count.toString()
        } else {
            tv_home_msg_count.visibility = View.GONE
        }
    }

    override fun showBanner(images: List<ImageRepose>) {
        this.images = images
        //轮播Banner更新完毕
        bBanner = true
        // Whichever of showBanner and showMerchant answers second triggers the rebuild.
        if(bBanner && bMerchant){//所有数据更新完成，才显示
            loadTypeViews()
        }
    }

    /**
     * Filter and sort changes call getMerchants without clearing bMerchant, so their answer
     * rebuilds the list at once with the banner images already held.
     */
    override fun showMerchant(merchants: List<MerchantResponse>) {
        this.merchants = merchants
        //商家列表更新完毕
        bMerchant = true
        if(bBanner && bMerchant){//所有数据更新完成，才显示
            loadTypeViews()
        }
    }

    /**
     * The parameter shadows the bMerchant field. Only a failed merchant request swaps the list for
     * a callback page: a message containing "网络" shows the timeout page, anything else the error
     * page. A failed banner request only shows the message.
     */
    override fun errorData(msg: String, bMerchant: Boolean) {
        refresh_layout.finishRefresh()
        //网络异常引入TimeOutCallback，其他引入ErrorCallback
        if (bMerchant) if (msg.contains("网络")) loadService.showCallback(TimeoutCallback::class.java) else loadService.showCallback(ErrorCallback::class.java)
        showDefaultMsg(msg)
    }

    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Asks for one location fix. The listener branches on whether this is the first fix ever
     * stored, and the same area keeps the stored location in step silently.
     */
    fun showLocation() {
        hasLocationPermissions = true
        AMapLocationHelper().apply {
            registerLocationListener(AMapLocationListener { aMapLocation ->
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    // On the very first successful fix, the location is stored and the list
                    // reloaded without asking.
                    if (firstTimeLocation) {
                        firstTimeLocation = false
                        location = "${aMapLocation.latitude},${aMapLocation.longitude},${aMapLocation.adCode},${aMapLocation.city}"
                        mCurrentAdCode = aMapLocation.adCode
                        //刷新地址与天气情况
                        updateLocationView(aMapLocation.city)
                        lazyLoad()
                    } else {
                        // Shows the stored city first, so the label and weather are set even if
                        // the dialog is cancelled.
                        updateLocationView(location.split(",")[3])
                        //如果不是同一个城市，询问用户是否切换位置服务
                        if (aMapLocation.adCode.contains(location.split(",")[2].substring(0, 4))) {
                            location = "${aMapLocation.latitude},${aMapLocation.longitude},${aMapLocation.adCode},${aMapLocation.city}"
                            mCurrentAdCode = aMapLocation.adCode
                            //刷新地址与天气情况
                            updateLocationView(aMapLocation.city)
                            lazyLoad()
                        } else {
                            showLocationChangeDialog(aMapLocation)
                        }
                    }
                } else {
                    showToast("获取定位失败")
                    //定位失败，显示错误信息
                    Timber.w("Location error, "
                            + "ErrorCode:"
                            + aMapLocation.errorCode + ", errorInfo:"
                            + aMapLocation.errorInfo)
                }
                stopLocation()//获取一次定位后停掉定位
            })
        }
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * Denial leaves hasLocationPermissions false, so the next onStart asks again.
     */
    fun onLocationDenied() {
        hasLocationPermissions = false
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
    fun onLocationNeverAskAgain() {
        hasLocationPermissions = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated dispatcher, which calls showLocation on grant or one
        // of the two denial handlers.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Handles the city picker result. The area code always changes, but the stored coordinates
     * change only when location permission has not been granted here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 401 && resultCode == Activity.RESULT_OK) {
            data?.run {
                val cityName = getStringExtra("cityName")
                //更新地区code变量
                val adCode = {
                    val location = getStringExtra("location").split(",")
                    if (location.size > 2) {
                        // For "31,121,310101,上海" this yields "310101". A value with fewer than
                        // three parts gives "-1".
                        location[2]
                    } else {
                        "-1"
                    }
                }()
                //刷新地址与天气情况
                tv_home_location.text = cityName
                requestWeather(cityName)
                mCurrentAdCode = adCode
                if (!hasLocationPermissions) {
                    location = getStringExtra("location")
                }
                lazyLoad()
            }

        }
    }

    override fun otherStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Listens for LoginEvent. A logout reloads the list for the signed-out state, and any other
     * event only swaps in the avatar from its imageUrl.
     */
    private fun addLogoutRxBusListener(): Disposable =
            RxBus.toObservable(LoginEvent::class.java).safeDisposable(this)
                    .subscribe(Consumer {
                        if (it.logout) {
                            lazyLoad()
                        } else {
                            iv_user_avatar.load(it.imageUrl)
                        }
                    })
}
