// Stand-in for LitePal (not served by any registry): receives the row count of an async delete on the main thread.
package org.litepal.crud.callback

fun interface UpdateOrDeleteCallback {
    fun onFinish(rowsAffected: Int)
}
