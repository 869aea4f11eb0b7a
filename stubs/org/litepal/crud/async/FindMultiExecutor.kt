// Stand-in for LitePal (not served by any registry): the pending result of an async find.
package org.litepal.crud.async

import org.litepal.crud.callback.FindMultiCallback

class FindMultiExecutor<T> internal constructor(work: () -> MutableList<T>) : AsyncExecutor<MutableList<T>>(work) {

    fun listen(callback: FindMultiCallback<T>) = receive { callback.onFinish(it) }
}
