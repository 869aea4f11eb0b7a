/*
 * Shows a third-party city picker over this activity, then turns the chosen city into coordinates
 * and returns them. A pick passes the province and city names to getLatAndLon, which geocodes them
 * with AMap and, on the first match, finishes with RESULT_OK. Cancelling finishes with no result
 * set. The picker's locate action goes through the permission wrapper to getLocation, which feeds
 * a one-shot location fix back into the picker's located-city slot. Permission results reach the
 * dispatcher through the onRequestPermissionsResult override.
 */
package com.evnevan.superfarm.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.extension.showToast
import com.evnevan.superfarm.helper.AMapLocationHelper
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocateState
import com.zaaach.citypicker.model.LocatedCity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import timber.log.Timber

/**
 * 城市选择页面
 *
 * 第三方选择城市的控件
 * 页面接口回调： （1）点击取消时 onCancel()
 *              （2）点击城市列表后，onPick(position,data)
 *                   data.province 为省级，data.name 为市级
 *
 * 根据选择好的城市，得到经纬度信息，通过 setResult 传回
 */
@RuntimePermissions
class CityPickerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_city_picker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initView() {
        StatusBarUtil2.darkMode(this, Color.WHITE, 1.0f)
        // Each hot city is given as name, then province; the third argument is left empty for all
        // of them.
        val hotCities = ArrayList<HotCity>()
        hotCities.add(HotCity("北京", "北京", ""))
        hotCities.add(HotCity("上海", "上海", ""))
        hotCities.add(HotCity("广州", "广东", ""))
        hotCities.add(HotCity("深圳", "广东", ""))
        hotCities.add(HotCity("杭州", "浙江", ""))
        hotCities.add(HotCity("合肥", "安徽", ""))
        //选择器
        CityPicker.from(this)
            .enableAnimation(true)
            //不显示定位城市，定位时动态显示定位城市信息
            .setLocatedCity(null)
            .setHotCities(hotCities)
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: City?) {
                    // A null pick does nothing and leaves the picker open.
                    if (data != null) {
                        val province = data.province
                        val city = data.name
                        getLatAndLon(province,city)
                    }
                }

                // Goes through the permission wrapper so getLocation runs only once both location
                // permissions are granted.
                override fun onLocate() {
                    //定位接口
                    getLocationWithPermissionCheck()
                }

                override fun onCancel() {finish()}
            })
            .show()
    }

    /**
     * 根据省级、市级名称查询经纬度
     */
    private fun getLatAndLon(province:String, city:String){
        val geoCodeSearch = GeocodeSearch(this)
        geoCodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
                // A null result, a failed search or an empty search is only logged. The page stays
                // open and no result is set.
                if(result == null){
                    Timber.d("GeocodeResult is null")
                    return
                }
                // Only the first address of a successful, non-empty search is used.
                if(rCode == AMapException.CODE_AMAP_SUCCESS && result.geocodeAddressList.isNotEmpty()){
                    //解析result获取经纬度结果
                    val address = result.geocodeAddressList[0]
                    val latitude = address.latLonPoint.latitude
                    val longitude = address.latLonPoint.longitude
                    val adcode = address.adcode
                    Timber.d("地理编码成功, lat=$latitude,lon=$longitude, adcode=$adcode")

                    val data = Intent()
                    // The location extra joins latitude, longitude, adcode and city with commas,
                    // in that order.
                    data.putExtra("location","${latitude},${longitude},${adcode},${city}")
                    data.putExtra("cityName",city)
                    setResult(Activity.RESULT_OK,data)
                    finish()
                }else{
                    Timber.d("地理编码失败$rCode")
                }
            }

            override fun onRegeocodeSearched(result: RegeocodeResult, rCode: Int) {
            }
        })
        // Province and city are joined without a separator, so "广东" + "深圳" gives "广东深圳" as the
        // address to geocode. The second GeocodeQuery argument is left empty.
        val cityName = (province + city).trim()
        val query = GeocodeQuery(cityName,"")
        // The search is asynchronous, and the listener above receives the answer.
        geoCodeSearch.getFromLocationNameAsyn(query)
    }



    /**
     * 动态申请权限后操作
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    fun getLocation(){
        val locationHelper = AMapLocationHelper()
        locationHelper.registerLocationListener(object : AMapLocationListener{
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                aMapLocation?.let {
                    // An error code of LOCATION_SUCCESS means the location succeeded.
                    if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {

                        // The located city name is cut to its first two characters, so "深圳市" shows
                        // as "深圳". The province and city code are passed along with it.
                        CityPicker.from(this@CityPickerActivity)
                            .locateComplete(
                                LocatedCity(it.city.substring(0,2),it.province,it.cityCode),
                                LocateState.SUCCESS
                            )
                    } else{
                        // On failure the picker is told to show a failed locate state, and a toast
                        // is shown.
                        CityPicker.from(this@CityPickerActivity).locateComplete(null, LocateState.FAILURE)
                        showToast(this@CityPickerActivity,"获取定位失败")
                        Timber.w("Location error, ErrorCode:" + it.errorCode +
                                ", errorInfo:" + it.errorInfo) }
                }
                // Location is stopped after the first callback, whether that callback succeeded,
                // failed or carried null.
                locationHelper.stopLocation()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This two-argument call resolves to the extension function in
        // CityPickerActivityPermissionsDispatcher, not to this override.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
