// Stand-in for LitePal (not served by any registry): receives the rows of an async find on the main thread.
package org.litepal.crud.callback

fun interface FindMultiCallback<T> {
    fun onFinish(list: MutableList<T>)
}
