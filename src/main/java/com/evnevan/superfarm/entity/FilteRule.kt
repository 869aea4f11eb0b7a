/*
 * Serializable filter holding a list of merchant type codes and one star level.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class FilteRule(
    val merchantTypes: List<Int>,
    val starLevel: Int
):Serializable
