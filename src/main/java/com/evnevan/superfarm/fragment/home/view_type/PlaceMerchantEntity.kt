/*
 * Carries placeSize, which decides which view_place views stay visible.
 */
package com.evnevan.superfarm.fragment.home.view_type

data class PlaceMerchantEntity(val placeSize: Int)
