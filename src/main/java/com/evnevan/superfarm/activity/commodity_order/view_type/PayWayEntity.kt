/*
 * An empty class: its instances carry no data, so only the type itself tells them apart.
 */
package com.evnevan.superfarm.activity.commodity_order.view_type

class PayWayEntity
