package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * Every field starts with a value: ids and codes default to -1 and text to empty, so none is null.
 */
class UpgradeAddressRequest : Serializable{
    // 是否是默认地址
    var isDefault:Boolean=false

    // 地址id
    var addressId = -1

    // 省
    var province:String=""

    // 省代码
    var provinceCode:Int=-1

    // 市
    var city:String=""

    // 市代码
    var cityCode:Int=-1

    // 区
    var district:String=""

    // 区代码
    var districtCode:Int=-1

    // 收货人
    var consignee:String=""

    // 详细地址
    var detailedAddress:String=""

    // 手机号
    var phoneNo:String=""

    // 用户id
    var userId:String=""
}
