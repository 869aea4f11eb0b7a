// Stand-in for LoadSir (not served by any registry): holds the state pages and registers targets with them.
package com.kingja.loadsir.core

import com.kingja.loadsir.callback.Callback

class LoadSir private constructor(
    private val callbacks: List<Callback>,
    private val defaultCallback: Class<out Callback>?
) {

    /** Wraps [target] (an Activity's content or a View with a parent) and shows the default page, if any. */
    fun register(target: Any): LoadService<Any> = LoadService(target, callbacks, defaultCallback, null)

    fun register(target: Any, onReloadListener: Callback.OnReloadListener): LoadService<Any> =
        LoadService(target, callbacks, defaultCallback, onReloadListener)

    class Builder {
        private val callbacks = ArrayList<Callback>()
        private var defaultCallback: Class<out Callback>? = null

        fun addCallback(callback: Callback): Builder = apply { callbacks.add(callback) }

        /** The page shown right after each register; it must be one of the added callbacks. */
        fun setDefaultCallback(callback: Class<out Callback>): Builder = apply {
            require(callbacks.any { it.javaClass == callback }) { "LoadSir: ${callback.name} was not added" }
            defaultCallback = callback
        }

        fun build(): LoadSir = LoadSir(ArrayList(callbacks), defaultCallback)

        /** Makes this set-up the one getDefault() returns. */
        fun commit() {
            defaultLoadSir = build()
        }
    }

    companion object {
        private var defaultLoadSir = LoadSir(emptyList(), null)

        @JvmStatic
        fun getDefault(): LoadSir = defaultLoadSir

        @JvmStatic
        fun beginBuilder(): Builder = Builder()
    }
}
