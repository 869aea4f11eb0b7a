package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 领养物品列表请求
 * @param type 类型 必选int
 * @param keyword 关键字 选填字符串
 * @param latitude 纬度 选填字符串
 * @param longitude 经度 选填字符串
 * @param openLocation 开启定位 选填布尔值，默认为true
 * @param subType 子类型 选填int 默认为-1
 * @param pageNum 页码 选填int 默认为1
 * @param pageSize 分页大小 选填int 默认为20
 * @param sortBy 排序 选填字符串 默认为COMPREHENSIVE
 * @param userId 用户ID 选填字符串
 */
data class AdoptItemListRequest(
    val type: Int,
    var keyword: String = "",
    var latitude: String = "",
    var longitude: String = "",
    var openLocation: Boolean = true,
    var subType: Int = -1,
    var pageNum: Int = 1,
    var pageSize: Int = 20,
    var sortBy: String = "COMPREHENSIVE",
    var userId: String = ""
):Serializable
