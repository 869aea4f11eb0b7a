/*
 * Carries a district's name and numeric code, parsed by Gson.
 */
package com.evnevan.superfarm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills districtName from the JSON key "value", not "districtName".
 */
data class DistrictReq(@SerializedName("value") val districtName: String?,val districtCode: Int) : Serializable
