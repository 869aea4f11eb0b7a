// Stand-in for LitePal (not served by any registry): runs store work on the store's thread and hands the result to the main thread.
package org.litepal.crud.async

import android.os.Handler
import android.os.Looper
import org.litepal.Store

abstract class AsyncExecutor<R> internal constructor(work: () -> R) {
    private val lock = Any()
    private var outcome: Result<R>? = null
    private var receiver: ((R) -> Unit)? = null

    init {
        Store.worker.execute {
            val result = runCatching(work)
            synchronized(lock) {
                outcome = result
                result.exceptionOrNull()?.let { error -> mainHandler.post { throw error } }
                deliverIfReady()
            }
        }
    }

    /** The receiver runs on the main thread once the work is done (at once if it is done already). */
    internal fun receive(receiver: (R) -> Unit) = synchronized(lock) {
        this.receiver = receiver
        deliverIfReady()
    }

    private fun deliverIfReady() {
        val result = outcome ?: return
        val target = receiver ?: return
        receiver = null
        if (result.isSuccess) mainHandler.post { target(result.getOrThrow()) }
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
