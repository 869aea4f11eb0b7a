package com.evnevan.superfarm.entity

import java.io.Serializable

/**
 * 认养订单追踪模型
 */
data class AdoptOrderTracelogModel constructor(
    val createTime: String?,
    val description: String?,
    val id: Int,
    val orderNo: String?,
    val images: List<String>
) : Serializable
