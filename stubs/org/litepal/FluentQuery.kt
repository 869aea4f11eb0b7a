// Stand-in for LitePal (not served by any registry): a query with the caller's condition and its arguments.
package org.litepal

import org.litepal.crud.async.FindMultiExecutor

class FluentQuery internal constructor(private val selection: String, private val args: Array<String>) {

    /** The matching rows of the table of [modelClass], oldest first. */
    fun <T> find(modelClass: Class<T>): MutableList<T> = Store.find(modelClass, selection, args)

    fun <T> findAsync(modelClass: Class<T>): FindMultiExecutor<T> = FindMultiExecutor { find(modelClass) }
}
