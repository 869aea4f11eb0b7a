/*
 * Generic serializable response wrapper with status fields, whose nullable payload repose is read
 * from the JSON key "data" through Gson.
 */
package com.evnevan.superfarm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BaseRepose<T> constructor(
    val success: Boolean,
    val errorCode: Int,
    val message: String?,
    val detail: String?,
    @SerializedName("data") val repose: T?
) : Serializable
