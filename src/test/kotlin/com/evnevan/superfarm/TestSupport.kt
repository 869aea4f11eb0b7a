package com.evnevan.superfarm

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubserver.Server

/** Starts the stand-in server afresh (its data file reloaded) on the port api_base_url names. */
fun restartServer() {
    Server.start(18080)
}

/** Runs the main looper until [done] holds, for answers that come back from the server's thread. */
fun awaitMain(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting on the main looper")
        Thread.sleep(10)
    }
}

/** The order number a payment screen keeps once the server has answered its pay request. */
fun orderNoOf(screen: Any, field: String): Any? = screen.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(screen)
