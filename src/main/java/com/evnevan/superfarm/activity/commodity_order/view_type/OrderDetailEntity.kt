/*
 * Wraps one OrderEntity so it can be bound as an order-detail row.
 */
package com.evnevan.superfarm.activity.commodity_order.view_type

import com.evnevan.superfarm.entity.OrderEntity

data class OrderDetailEntity(val entity: OrderEntity)
