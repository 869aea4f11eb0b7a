// Stand-in for the Aliyun player (not served by any registry): goes through the player states for its source and
// tells the listeners on the main thread; it decodes and shows nothing.
package com.aliyun.player

import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import com.aliyun.player.source.UrlSource

class AliPlayer internal constructor() : IPlayer {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var source: UrlSource? = null
    private var display: SurfaceHolder? = null
    private var state = IPlayer.idle
    private var released = false
    private var preparedListener: IPlayer.OnPreparedListener? = null
    private var errorListener: IPlayer.OnErrorListener? = null
    private var stateListener: IPlayer.OnStateChangedListener? = null

    var scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT

    /** The same as assigning scaleMode (callers use both forms). */
    @JvmName("applyScaleMode")
    fun setScaleMode(mode: IPlayer.ScaleMode) {
        scaleMode = mode
    }

    fun setOnPreparedListener(listener: IPlayer.OnPreparedListener) {
        preparedListener = listener
    }

    fun setOnErrorListener(listener: IPlayer.OnErrorListener) {
        errorListener = listener
    }

    fun setOnStateChangedListener(listener: IPlayer.OnStateChangedListener) {
        stateListener = listener
    }

    /** Where the picture would go; nothing is drawn. */
    fun setDisplay(holder: SurfaceHolder?) {
        display = holder
    }

    fun redraw() {}

    fun setDataSource(source: UrlSource) {
        this.source = source
        moveTo(IPlayer.initalized)
    }

    /** Finishes later on the main thread: prepared for a source with an address, error otherwise. */
    fun prepare() {
        if (released) return
        val ready = !source?.uri.isNullOrBlank()
        mainHandler.post {
            if (ready) {
                moveTo(IPlayer.prepared)
                preparedListener?.onPrepared()
            } else {
                moveTo(IPlayer.error)
                errorListener?.onError()
            }
        }
    }

    /** Plays a prepared or paused source; a stopped one needs prepare() first. */
    fun start() {
        if (state == IPlayer.prepared || state == IPlayer.paused) moveTo(IPlayer.started)
    }

    fun pause() {
        if (state == IPlayer.started) moveTo(IPlayer.paused)
    }

    fun stop() {
        if (state == IPlayer.prepared || state == IPlayer.started || state == IPlayer.paused) moveTo(IPlayer.stopped)
    }

    /** No callbacks after this. */
    fun release() {
        released = true
        mainHandler.removeCallbacksAndMessages(null)
        preparedListener = null
        errorListener = null
        stateListener = null
        display = null
        state = IPlayer.idle
    }

    /** Listeners hear the change at once on the main thread, or through it from another thread. */
    private fun moveTo(newState: Int) {
        if (released || state == newState) return
        state = newState
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stateListener?.onStateChanged(newState)
        } else {
            mainHandler.post { if (!released) stateListener?.onStateChanged(newState) }
        }
    }
}
