/*
 * Holds order payment details; all four fields, including weChatPayModel, may be null.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class OrderResponse(
        val payType: String?,
        val orderNo: String?,
        val orderStr: String?,
        val weChatPayModel: WeChatPayModel?
) : Serializable{}
