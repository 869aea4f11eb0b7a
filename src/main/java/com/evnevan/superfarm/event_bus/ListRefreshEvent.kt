package com.evnevan.superfarm.event_bus

/**
 * 列表页刷新
 */
class ListRefreshEvent
