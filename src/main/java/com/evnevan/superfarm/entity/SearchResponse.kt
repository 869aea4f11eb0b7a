/*
 * Groups search results into item and merchant lists, either of which may be null.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class SearchResponse(
    val adoptItemModels: List<AdoptItemModel>?,
    val merchantModels: List<MerchantModel>?
) : Serializable
