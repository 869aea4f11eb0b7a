package com.evnevan.superfarm.entity

/**
 * 物流点
 */
data class ExpressDotData(
    val context: String,
    val ftime: String,
    val time: String
)
