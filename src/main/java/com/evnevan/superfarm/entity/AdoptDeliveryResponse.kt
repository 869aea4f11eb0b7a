/*
 * Carries an adoption's delivery details as an immutable data class that Java serialization can
 * handle.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * Every field except count may be null, so readers must handle absent values.
 */
data class AdoptDeliveryResponse(
    val adoptionName: String?,
    val count: Int,
    val coverPath: String?,
    val expressMethod: Int?,
    val expressMethodValue: String?,
    val merchantAddress: String?,
    val shippingAddress: AddressResponse?
) : Serializable
