package com.evnevan.superfarm.event_bus

/**
 * 支付结果
 */
data class PayResultEvent(val payResult:Boolean)
