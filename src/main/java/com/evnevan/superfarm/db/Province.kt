package com.evnevan.superfarm.db

import org.litepal.crud.LitePalSupport

//省份数据库
data class Province(
    val provinceName: String?,
    val provinceCode: Int
) : LitePalSupport()
