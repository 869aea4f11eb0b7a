package com.evnevan.superfarm.entity

import java.io.Serializable

//收货地址实体类
data class AddressResponse(
    val addressId: Int,
    var consignee: String?,
    var phoneNo: String?,
    var detailedAddress: String?,
    var province: String?,
    var provinceCode : Int,
    var city: String?,
    var cityCode: Int,
    var district: String?,
    var districtCode : Int,
    val userId: String?,
    var isDefault: Boolean
):Serializable
