/*
 * City entry parsed by Gson, its name read from JSON key value, holding its districts.
 */
package com.evnevan.superfarm.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CityRep(
    @SerializedName("value") val cityName: String?,
    val cityCode: Int,
    val children: List<DistrictReq>
) : Serializable
