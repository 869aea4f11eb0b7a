// Stand-in for LitePal (not served by any registry): the pending result of an async delete.
package org.litepal.crud.async

import org.litepal.crud.callback.UpdateOrDeleteCallback

class UpdateOrDeleteExecutor internal constructor(work: () -> Int) : AsyncExecutor<Int>(work) {

    fun listen(callback: UpdateOrDeleteCallback) = receive { callback.onFinish(it) }
}
