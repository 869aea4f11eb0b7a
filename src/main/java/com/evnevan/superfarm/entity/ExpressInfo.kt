package com.evnevan.superfarm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 快递查询结果
 */
data class ExpressInfo(
    val com: String,
    val condition: String,
    //节点
    @SerializedName(value = "data")
    val expressDotList: List<ExpressDotData>?,
    val ischeck: Int,
    val message: String,
    val nu: String,
    val state: Int,
    val status: Int

) : Serializable
