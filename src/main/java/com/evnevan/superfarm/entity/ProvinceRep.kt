/*
 * Represents a province with its code and its list of cities; Gson fills provinceName from the
 * JSON key "value".
 */
package com.evnevan.superfarm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProvinceRep(
    @SerializedName("value")
    val provinceName: String?,
    val provinceCode: Int,
    val children: MutableList<CityRep>
): Serializable
