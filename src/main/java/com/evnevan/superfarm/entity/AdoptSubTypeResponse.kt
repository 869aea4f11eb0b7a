package com.evnevan.superfarm.entity

/**
 *  认养小类型实体model
 */
data class AdoptSubTypeResponse constructor(
    val coverPath: String?,
    val subTypeId: Int,
    val subTypeName: String?
)
