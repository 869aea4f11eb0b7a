/*
 * Serializable search query whose userId stays mutable while keyword and coordinates are fixed.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class HomeSearchRequest(
    val keyword: String,//关键词
    val latitude: String,//纬度
    val longitude: String,//经度
    var userId: String//业务当前登陆者id
) : Serializable
