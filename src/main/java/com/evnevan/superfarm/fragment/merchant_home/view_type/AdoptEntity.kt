/*
 * Wraps one AdoptItemModel so AdoptViewBinder can bind it as a list row.
 */
package com.evnevan.superfarm.fragment.merchant_home.view_type

import com.evnevan.superfarm.entity.AdoptItemModel

data class AdoptEntity(
    val merchantAdoptItem: AdoptItemModel
)
