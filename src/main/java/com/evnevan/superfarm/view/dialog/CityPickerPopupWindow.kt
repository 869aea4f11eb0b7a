/*
 * Shows a drop-down with province, city and district lists read from the local LitePal database,
 * and reports the chosen area to an OnAreaCheckedListener. showPurchasePopupWindow builds the
 * window, fills the province list at once and pre-loads the city and district lists from the codes
 * it is given, marking the matching entries. Clicks move down the chain: a province loads its
 * cities and a city loads its districts. A district, or the leading code -1 entry at any level,
 * reports the selection and dismisses the window. The province and city fields carry choices
 * between clicks, and -2 marks a level the caller did not supply.
 */
package com.evnevan.superfarm.view.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.AreaChooseAdapter
import com.evnevan.superfarm.db.City
import com.evnevan.superfarm.db.District
import com.evnevan.superfarm.db.Province
import com.evnevan.superfarm.entity.AreaEntity
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class CityPickerPopupWindow {

    private var mPopupWindow: PopupWindow? = null

    private var mRecyclerProvinces: RecyclerView? = null
    private var mRecyclerCities: RecyclerView? = null
    private var mRecyclerDistrict: RecyclerView? = null

    private var mProvinceAdapter: AreaChooseAdapter = AreaChooseAdapter()

    private var mCityAdapter: AreaChooseAdapter = AreaChooseAdapter()

    private var mDistrictAdapter: AreaChooseAdapter = AreaChooseAdapter()

    private var mProvinceCode = -1

    private var mProvinceName: String? = ""

    /**
     * Seeded from cityCode and kept until a city is clicked, so a district picked from the
     * pre-loaded list is reported with the caller's city.
     */
    private var mCityCode = -1

    private var mCityName: String? = ""

    private var listener: OnAreaCheckedListener? = null

    /**
     * Codes default to -2. The name arguments have no default and may be null. Each call builds a
     * new PopupWindow and view but reuses the three adapters.
     */
    fun showPurchasePopupWindow(rootView: View, provinceCode: Int = -2, cityCode: Int = -2, districtCode: Int = -2, provinceName: String?, cityName: String?, districtName: String?) {
        val view = LayoutInflater.from(rootView.context).inflate(R.layout.layout_popup_city_picker, null)
        mProvinceCode = provinceCode
        mProvinceName = provinceName
        mCityCode = cityCode
        mCityName = cityName
        mPopupWindow = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Being focusable and outside-touchable lets a tap outside the window dismiss it.
        mPopupWindow?.apply {
            isFocusable = true
            isOutsideTouchable = true
            setOnDismissListener { }
        }
        mRecyclerProvinces = view.findViewById(R.id.recycler_provinces)
        mProvinceAdapter.setOnItemClickListener(object : AreaChooseAdapter.OnItemClickListener {
            override fun itemClick(entity: AreaEntity) {
                provinceChecked(entity)
            }
        })
        mRecyclerProvinces?.adapter = mProvinceAdapter
        val initAreas: MutableList<AreaEntity> = ArrayList()
        // The leading entry has code -1, which provinceChecked treats as a request to report the
        // province alone.
        initAreas.add(AreaEntity("全国", -1))
        // Provinces are read synchronously, while cities and districts below are read
        // asynchronously. The caller's province is marked when its code matches.
        val provinces: List<Province> = LitePal.findAll(Province::class.java)
        for (province in provinces) {
            initAreas.add(AreaEntity(province.provinceName, province.provinceCode, province.provinceCode == provinceCode))
        }
        mProvinceAdapter.setData(initAreas)

        mRecyclerCities = view.findViewById(R.id.recycler_cities)
        // Cities are pre-loaded only for a concrete province with a supplied city code. For
        // example, provinceCode 11 with cityCode -2 skips the query, while cityCode 1101 loads the
        // cities of province 11 with 1101 marked.
        if (provinceCode != -1 && cityCode != -2) {
            mRecyclerCities?.visibility = View.VISIBLE
            val initCities: MutableList<AreaEntity> = ArrayList()
            LitePal.where("provinceCode = ?", provinceCode.toString()).findAsync(City::class.java).listen(object : FindMultiCallback<City> {
                // Runs after the asynchronous query finishes, so the list may fill after the
                // window is already showing.
                override fun onFinish(tList: MutableList<City>) {
                    initCities.add(AreaEntity("全部", -1))
                    for (city in tList) {
                        initCities.add(AreaEntity(city.cityName, city.cityCode, city.cityCode == cityCode))
                    }
                    mCityAdapter.setData(initCities)
                }
            })
        }
        mCityAdapter.setOnItemClickListener(object : AreaChooseAdapter.OnItemClickListener {
            override fun itemClick(entity: AreaEntity) {
                cityChecked(entity)
            }
        })
        mRecyclerCities?.adapter = mCityAdapter

        mRecyclerDistrict = view.findViewById(R.id.recycler_district)
        // Districts load only when a district code is supplied and the city is not the -1 entry.
        // The -1 entry is added before the query, so it stays first.
        if (districtCode != -2 && cityCode != -1) {
            mRecyclerDistrict?.visibility = View.VISIBLE
            val initDistricts: MutableList<AreaEntity> = ArrayList()
            initDistricts.add(AreaEntity("全部", -1))
            LitePal.where("cityCode = ?", cityCode.toString()).findAsync(District::class.java).listen(object : FindMultiCallback<District> {
                override fun onFinish(tList: MutableList<District>) {
                    for (district in tList) {
                        initDistricts.add(AreaEntity(district.districtName, district.districtCode, district.districtCode == districtCode))
                    }
                    mDistrictAdapter.setData(initDistricts)
                }
            })
        }
        mDistrictAdapter.setOnItemClickListener(object : AreaChooseAdapter.OnItemClickListener {
            override fun itemClick(entity: AreaEntity) {
                districtChecked(entity)
            }
        })
        mRecyclerDistrict?.adapter = mDistrictAdapter
        mPopupWindow?.showAsDropDown(rootView, 0, 0)
    }

    fun hidePopupWindow() {
        mPopupWindow?.dismiss()
        // Clearing the reference makes a second call do nothing. The adapters and chosen codes are
        // kept.
        mPopupWindow = null
    }

    fun setOnAreaCheckedListener(listener: OnAreaCheckedListener) {
        this.listener = listener
    }

    /**
     * Stores the province, then either reports it alone for code -1 or loads its cities. Districts
     * stay hidden until a city is picked.
     */
    private fun provinceChecked(entity: AreaEntity) {
        mProvinceCode = entity.areaCode
        mProvinceName = entity.areaName
        mRecyclerCities?.visibility = View.VISIBLE
        mRecyclerDistrict?.visibility = View.GONE
        if (entity.areaCode == -1) {
            listener?.areaChecked(provinceCode = mProvinceCode, provinceName = mProvinceName)
            hidePopupWindow()
            return
        }
        val cities: MutableList<AreaEntity> = ArrayList()
        LitePal.where("provinceCode = ?", entity.areaCode.toString()).findAsync(City::class.java).listen(object : FindMultiCallback<City> {
            override fun onFinish(tList: MutableList<City>) {
                cities.add(AreaEntity("全部", -1))
                for (city in tList) {
                    // The new cities are not marked, since none has been chosen yet for this
                    // province.
                    cities.add(AreaEntity(city.cityName, city.cityCode))
                }
                mCityAdapter.setData(cities)
            }
        })
    }

    /**
     * For code -1, the report carries the province with cityCode -1 and an empty city name.
     * Otherwise the city's districts load for the next pick.
     */
    private fun cityChecked(entity: AreaEntity) {
        mCityCode = entity.areaCode
        mCityName = entity.areaName
        mRecyclerDistrict?.visibility = View.VISIBLE
        if (entity.areaCode == -1) {
            listener?.areaChecked(provinceCode = mProvinceCode, cityCode = entity.areaCode, provinceName = mProvinceName)
            hidePopupWindow()
            return
        }
        val districts: MutableList<AreaEntity> = ArrayList()
        districts.add(AreaEntity("全部", -1))
        LitePal.where("cityCode = ?", entity.areaCode.toString()).findAsync(District::class.java).listen(object : FindMultiCallback<District> {
            override fun onFinish(tList: MutableList<District>) {
                for (district in tList) {
                    districts.add(AreaEntity(district.districtName, district.districtCode))
                }
                mDistrictAdapter.setData(districts)
            }
        })
    }

    private fun districtChecked(entity: AreaEntity) {
        // Choosing the -1 entry reports districtCode -1 with an empty district name, so the
        // listener receives the province and city without a district.
        val districtName = if (entity.areaCode == -1) "" else entity.areaName
        listener?.areaChecked(mProvinceCode, mCityCode, entity.areaCode, mProvinceName, mCityName, districtName)
        hidePopupWindow()
    }

    interface OnAreaCheckedListener {
        /**
         * Omitted codes default to -1 and omitted city and district names to empty, which is how
         * partial reports from the higher levels arrive.
         */
        fun areaChecked(provinceCode: Int = -1, cityCode: Int = -1, districtCode: Int = -1, provinceName: String? , cityName: String? = "", districtName: String? = "")
    }

}
