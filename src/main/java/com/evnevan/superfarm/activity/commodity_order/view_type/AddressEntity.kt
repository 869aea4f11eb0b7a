/*
 * Holds the order's receipt address for the address row; null means no address is set.
 */
package com.evnevan.superfarm.activity.commodity_order.view_type

import com.evnevan.superfarm.entity.AddressResponse

data class AddressEntity(var receiptAddress: AddressResponse? = null)
