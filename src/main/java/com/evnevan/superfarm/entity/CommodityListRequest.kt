package com.evnevan.superfarm.entity

/**
 * Every field has a default, so an empty request is valid; paging starts at page 1 with 20 items.
 */
data class CommodityListRequest(
    var categoryId: Int = -1,//分类Id
    var provinceCode: Int = -1,//	所属省Id
    var cityCode: Int = -1,//所属市Id
    var districtCode: Int = -1,//所属区Id
    var filteRule: CommodityFilteRule? = null,//筛选规则
    var keyword: String? = "",//搜索关键字
    var latitude: String = "",//纬度
    var longitude: String = "",//经度
    var pageNum: Int = 1,//页数
    var pageSize: Int = 20,//条数
    var sortBy: String = "",//排序
    var subCategoryId: Int = -1,//三级分类Id
    var userId: String = ""//用户Id
)
