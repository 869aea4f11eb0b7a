/*
 * Carries one nullable name in a data class that is not Serializable.
 */
package com.evnevan.superfarm.entity

data class NavigationEntity(
        val name: String?
)
