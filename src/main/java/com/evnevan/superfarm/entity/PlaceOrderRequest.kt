/*
 * Holds one order's buyer name and phone, item id, quantity, unit and total price, payment type
 * and user id as a serializable value.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class PlaceOrderRequest(
    val adoptUser: String,
    val adoptUserPhone: String,
    val count:Int,
    val itemId: Int,
    val payType:String,
    val totalPrice:Float,
    val unitPrice:Float,
    val userId: String
): Serializable
