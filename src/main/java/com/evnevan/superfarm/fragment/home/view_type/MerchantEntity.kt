/*
 * Wraps a MerchantResponse so it can be registered as its own item type.
 */
package com.evnevan.superfarm.fragment.home.view_type

import com.evnevan.superfarm.entity.MerchantResponse

data class MerchantEntity(
    val merchant: MerchantResponse
)
