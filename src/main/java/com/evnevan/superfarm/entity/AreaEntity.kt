package com.evnevan.superfarm.entity

/***
 * 省市区model
 */
data class AreaEntity(
    val areaName: String?,
    val areaCode: Int,
    var bSelected: Boolean = false
) {

}
