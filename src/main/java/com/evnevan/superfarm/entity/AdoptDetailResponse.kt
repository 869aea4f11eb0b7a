/*
 * Holds one adoptable item's detail in a single immutable-reference record: its price, sales and
 * stock, the merchant offering it, image lists, rule text, monitoring link and location.
 * Implementing Serializable lets a whole instance go through Java object serialization as one
 * value.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * Equality, hashCode and copy cover every constructor field. The val lists stay mutable, so their
 * contents can change after construction. Labels are non-null, while most text fields, both image
 * lists and the coordinates may be null. Distance is kept as strings.
 */
data class AdoptDetailResponse(val index: Int, val itemId: Int, val itemName: String?,
                          val labels: MutableList<String>, val coverPath: String?,
                          val unitPrice: Float, val itemUnit: String?, val monthlySales: Int,
                          val merchantId: Int, val merchantStarLevel: Int, val merchantAddress: String?,
                          val merchantCoverPath: String?, val merchantName: String?, val serviceTel: String?,
                          val type: Int, val subType: Int, val imageList: MutableList<ImageRepose>?,
                          val monitorUrl: String?, val adoptRule: String?, val adoptionRuleImg: String?,
                          val adoptDesc: String?, val adoptDetailText: String?,
                          val adoptDetailImages: MutableList<ImageRepose>?,
                          val distance: String?, val distanceValue: String?, val latitude: Float?,
                          val longitude: Float?, val pageViewNum: Int, val pickUpTime: String?,
                          val storage: Int, val putaway: Boolean, val serviceAccessKey: String?) : Serializable {
}
