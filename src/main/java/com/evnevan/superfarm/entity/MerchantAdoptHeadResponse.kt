/*
 * Serializable pair of nullable image and monitor URL strings.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class MerchantAdoptHeadResponse(val img: String?, val monitorUrl: String?): Serializable
