package com.evnevan.superfarm.db

import org.litepal.crud.LitePalSupport

//区县数据库
data class District(
    val districtName:String?,
    val districtCode:Int,
    val cityCode:Int
):LitePalSupport()
