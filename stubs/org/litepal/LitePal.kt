// Stand-in for LitePal (not served by any registry): the static entry points over the SQLite store in Store.kt.
package org.litepal

import android.content.Context
import org.litepal.crud.async.FindMultiExecutor
import org.litepal.crud.async.UpdateOrDeleteExecutor

object LitePal {

    /** Must run before any other call; the database file is opened on first use. */
    @JvmStatic
    fun initialize(context: Context) = Store.initialize(context)

    /** Every row of the table of [modelClass], oldest first. */
    @JvmStatic
    fun <T> findAll(modelClass: Class<T>): MutableList<T> = Store.find(modelClass, null, emptyArray())

    @JvmStatic
    fun <T> findAllAsync(modelClass: Class<T>): FindMultiExecutor<T> = FindMultiExecutor { findAll(modelClass) }

    /** [conditions]: an SQL condition with "?" placeholders, then one argument per placeholder. */
    @JvmStatic
    fun where(vararg conditions: String): FluentQuery {
        require(conditions.isNotEmpty()) { "LitePal.where needs a condition" }
        return FluentQuery(conditions[0], conditions.drop(1).toTypedArray())
    }

    /** Deletes the row with this id; returns the number of rows deleted. */
    @JvmStatic
    fun delete(modelClass: Class<*>, id: Long): Int = Store.delete(modelClass, "\"id\" = ?", arrayOf(id.toString()))

    /** Deletes every row of the table of [modelClass]; returns the number of rows deleted. */
    @JvmStatic
    fun deleteAll(modelClass: Class<*>): Int = Store.delete(modelClass, null, emptyArray())

    @JvmStatic
    fun deleteAllAsync(modelClass: Class<*>): UpdateOrDeleteExecutor =
        UpdateOrDeleteExecutor { deleteAll(modelClass) }
}
