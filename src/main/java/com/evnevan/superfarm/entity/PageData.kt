/*
 * Pairs a mutable item list with a total page count.
 */
package com.evnevan.superfarm.entity

/**
 * totalPageCount defaults to Int.MAX_VALUE when it is omitted.
 */
class PageData(val dataList: MutableList<Any> = ArrayList(), val totalPageCount: Int = Int.MAX_VALUE) {
    constructor(totalPage: Int) : this(totalPageCount = totalPage)
}
