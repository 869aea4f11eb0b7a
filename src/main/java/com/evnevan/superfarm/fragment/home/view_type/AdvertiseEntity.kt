/*
 * Wraps an advertising response so it can be registered as an item type in a multitype list.
 */
package com.evnevan.superfarm.fragment.home.view_type

import com.evnevan.superfarm.entity.AdvertisingResponse

data class AdvertiseEntity(val entity: AdvertisingResponse)
