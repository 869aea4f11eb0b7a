/*
 * Holds WeChat payment parameters; Gson maps the JSON key "package" onto packageValue because
 * package is a Kotlin keyword.
 */
package com.evnevan.superfarm.entity

import com.google.gson.annotations.SerializedName

data class WeChatPayModel(

        val appid: String?,

        val partnerid: String?,

        val prepayid: String?,

        @SerializedName("package")
        val packageValue: String?,

        val noncestr: String?,

        val timestamp: String?,

        val sign: String?
) : java.io.Serializable
