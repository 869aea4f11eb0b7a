/*
 * Data class whose whole content is one list of cart IDs.
 */
package com.evnevan.superfarm.entity

data class BatchCommodityDeteleRequest constructor(val cartIds: List<Int>) {
}
