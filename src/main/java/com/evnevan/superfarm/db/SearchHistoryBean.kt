/*
 * Stores one search keyword as a LitePal row whose id is read-only outside the class.
 */
package com.evnevan.superfarm.db

import org.litepal.crud.LitePalSupport

//搜索历史数据库
data class SearchHistoryBean(val key: String) : LitePalSupport() {
    var id: Long = 0
        private set
}
