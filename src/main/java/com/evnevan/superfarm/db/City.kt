package com.evnevan.superfarm.db

import org.litepal.crud.LitePalSupport

//城市数据库
data class City(
    val cityName: String?,
    val cityCode: Int,
    val provinceCode: Int
) : LitePalSupport()
