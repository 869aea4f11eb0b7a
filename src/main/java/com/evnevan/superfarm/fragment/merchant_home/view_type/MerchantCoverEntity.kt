/*
 * Holds a nullable cover image URL for a merchant home row.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

data class MerchantCoverEntity(val coverImgUrl: String?)
