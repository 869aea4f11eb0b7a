/*
 * Lets the user walk down a province, city and district hierarchy stored in the local LitePal
 * database and returns the final pick to the caller. One adapter serves all three levels: each
 * query builds a list of AreaEntity name/code pairs, gives it to the adapter, scrolls to the top
 * and records the level in currentLevel. Item taps and the back icon both branch on currentLevel,
 * so that field decides whether a tap goes down, goes up or finishes. The chosen province and city
 * stay in fields until a district tap packs all three into the result intent.
 */
package com.evnevan.superfarm.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import com.evnevan.superfarm.adapter.AreaChooseAdapter
import com.evnevan.superfarm.db.City
import com.evnevan.superfarm.db.District
import com.evnevan.superfarm.db.Province
import com.evnevan.superfarm.entity.AreaEntity
import com.evnevan.superfarm.extension.showToast
import org.litepal.LitePal

/**
 * 选择地区页面
 *
 * 省市区三级列表
 */
class ChooseAreaActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_choose_area

    private val mAdapter = AreaChooseAdapter()

    private lateinit var mProvinceList: List<Province>    // 省级列表

    /**
     * Holds LEVEL_PROVINCE, LEVEL_CITY or LEVEL_DISTRICT. For cities and districts it changes only
     * inside the async query callback, so it follows the list being shown rather than the last
     * tap.
     */
    private var currentLevel = 0                          // 当前列表所属的级别

    private var selectedProvinceCode = 0                  // 选择的省级代码

    private var selectedProvinceName = ""                 // 选择的省级名

    private var selectedCityCode = 0                      // 选择的市级代码

    private var selectedCityName = ""                     // 选择的市级名

    override fun initView() {
        StatusBarUtil2.immersive(this,ContextCompat.getColor(this, R.color.colorStatusGreen),1.0f)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Back moves one level up by reading the database again instead of keeping earlier
            // lists. From the district level it reloads the cities of selectedProvinceCode.
            when(currentLevel){
                LEVEL_PROVINCE->{//省级
                    finish()
                }
                LEVEL_CITY ->{//市级
                    //返回省级
                    queryProvinces()
                }
                LEVEL_DISTRICT ->{//区级
                    //返回市级
                    queryCities(selectedProvinceCode)
                }
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_area)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : AreaChooseAdapter.OnItemClickListener{
            override fun itemClick(entity: AreaEntity) {
                // A province tap with code 12 queries cities where provinceCode = "12". Its name
                // and code are saved for the final result.
                when(currentLevel){
                    LEVEL_PROVINCE->{//省级
                        queryCities(entity.areaCode)
                        selectedProvinceName = entity.areaName!!
                        selectedProvinceCode = entity.areaCode
                    }
                    LEVEL_CITY ->{//市级
                        queryDistricts(entity.areaCode)
                        selectedCityName = entity.areaName!!
                        selectedCityCode = entity.areaCode
                    }
                    LEVEL_DISTRICT ->{//区级
                        // Only a district tap ends the page, returning the province, city and
                        // district names and codes under six fixed keys with RESULT_OK.
                        val data = Intent()
                        data.putExtra("provinceName",selectedProvinceName)
                        data.putExtra("provinceCode",selectedProvinceCode)
                        data.putExtra("cityName",selectedCityName)
                        data.putExtra("cityCode",selectedCityCode)
                        data.putExtra("districtName",entity.areaName)
                        data.putExtra("districtCode",entity.areaCode)
                        setResult(Activity.RESULT_OK,data)
                        finish()
                    }
                }
            }
        })
        queryProvinces()
    }

    /**
     * 从数据库查询全国所有的省，没有数据时提示并关闭页面
     */
    private fun queryProvinces(){
        // Runs synchronously on the calling thread, unlike the city and district queries.
        val provinces = LitePal.findAll(Province::class.java)
        mProvinceList = provinces
        if(provinces.isNotEmpty()){
            val list = mutableListOf<AreaEntity>()
            provinces.forEach {
                list.add(AreaEntity(it.provinceName,it.provinceCode))
            }
            mAdapter.setData(list)
            findViewById<RecyclerView>(R.id.rv_area).scrollToPosition(0)
            currentLevel = LEVEL_PROVINCE
        }else{
            // With no province rows there is nothing to pick, so the page shows the error and
            // closes.
            showToast(this,getString(R.string.error_city_info))
            finish()
        }
    }


    /**
     * 从数据库查询选中省内所有的市级
     */
    private fun queryCities(provinceCode:Int){
        val list = mutableListOf<AreaEntity>()
        // The code is bound as a string to the ? placeholder. An empty result still replaces the
        // list and sets LEVEL_CITY.
        LitePal.where("provinceCode = ?",provinceCode.toString())
            .findAsync(City::class.java).listen {
                it.forEach { city->
                    list.add(AreaEntity(city.cityName,city.cityCode))
                }
                mAdapter.setData(list)
                findViewById<RecyclerView>(R.id.rv_area).scrollToPosition(0)
                currentLevel = LEVEL_CITY
            }
    }

    /**
     * 从数据库查询选中市内所有的区级
     */
    private fun queryDistricts(cityCode:Int){
        val list = mutableListOf<AreaEntity>()
        LitePal.where("cityCode = ?",cityCode.toString())
            .findAsync(District::class.java).listen {
                it.forEach { district->
                    list.add(AreaEntity(district.districtName,district.districtCode))
                }
                mAdapter.setData(list)
                findViewById<RecyclerView>(R.id.rv_area).scrollToPosition(0)
                currentLevel = LEVEL_DISTRICT
            }
    }

    companion object{
        private const val LEVEL_PROVINCE = 0
        private const val LEVEL_CITY = 1
        private const val LEVEL_DISTRICT = 2

        /**
         * Starts the page for a result, so the six extras set on a district tap come back under
         * this requestCode.
         */
        fun startAction(context:Activity,requestCode:Int){
            context.startActivityForResult(Intent(context,ChooseAreaActivity::class.java),requestCode)
        }
    }

}
