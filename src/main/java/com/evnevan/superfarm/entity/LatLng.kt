/*
 * Plain pair of double coordinates; unlike the other classes here, it is not Serializable.
 */
package com.evnevan.superfarm.entity

data class LatLng(
    val lat: Double,
    val long: Double
)
