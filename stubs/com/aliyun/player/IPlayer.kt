// Stand-in for the Aliyun player's IPlayer (not served by any registry): player states, scale mode and listener types.
package com.aliyun.player

interface IPlayer {

    enum class ScaleMode { SCALE_ASPECT_FIT }

    fun interface OnPreparedListener {
        fun onPrepared()
    }

    fun interface OnErrorListener {
        fun onError()
    }

    fun interface OnStateChangedListener {
        fun onStateChanged(newState: Int)
    }

    companion object {
        const val idle = 0
        const val initalized = 1
        const val prepared = 2
        const val started = 3
        const val paused = 4
        const val stopped = 5
        const val error = 7
    }
}
