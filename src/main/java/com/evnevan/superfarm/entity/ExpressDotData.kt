package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 物流点
 */
data class ExpressDotData(
    val context: String,
    val ftime: String,
    val time: String
) : Serializable
