/*
 * Carries a merchant's address, distance and phone text; location has a default string.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

data class MerchantAddressEntity(
    val address: String?,
    val distance: String?,
    val phoneNumber: String?,
    val location: String = "0,0,0,北京")
