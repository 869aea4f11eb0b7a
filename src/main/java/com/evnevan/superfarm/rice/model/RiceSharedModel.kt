package com.evnevan.superfarm.rice.model

import java.io.Serializable

/**
 * 浇灌分享返回
 */
data class RiceSharedModel(
    var msg: String,
    var data: String,
    var errorcode: String
) : Serializable
