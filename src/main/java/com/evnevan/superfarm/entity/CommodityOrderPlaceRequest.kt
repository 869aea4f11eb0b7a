/*
 * Carries the commodity id, quantity and shipping address id for placing an order.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class CommodityOrderPlaceRequest(
    val commodityId :Int,
    val count :Int,
    val shippingAddressId:Int

)
    :Serializable{
}
