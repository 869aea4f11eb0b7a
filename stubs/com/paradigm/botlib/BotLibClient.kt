// Stand-in for BotLib's BotLibClient (not served by any registry): a chat connection that connects when it has an
// access key and takes the visitor's messages; there is no service behind it, so nothing answers.
package com.paradigm.botlib

import android.os.Handler
import android.os.Looper

class BotLibClient internal constructor(private val accessKey: String?) {

    interface ConnectionListener {
        /** 0 not connected, 1 connecting, 2 connected, 4 connection error. */
        fun onConnectionStateChanged(state: Int)
    }

    interface MessageListener {
        fun onAppendMessage(message: Message?)
        fun onReceivedSuggestion(suggestions: java.util.ArrayList<MenuItem>?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val connectionListeners = ArrayList<ConnectionListener>()
    private val messageListeners = ArrayList<MessageListener>()

    internal fun addConnectionListener(listener: ConnectionListener) {
        connectionListeners.add(listener)
    }

    internal fun addMessageListener(listener: MessageListener) {
        messageListeners.add(listener)
    }

    /** Goes to 1 and then to 2 (or 4 without an access key), each posted on the main thread. */
    internal fun connect() {
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.post { moveTo(CONNECTING) }
        mainHandler.postDelayed({ moveTo(if (accessKey.isNullOrEmpty()) ERROR else CONNECTED) }, CONNECT_DELAY_MS)
    }

    /** Drops the connection without telling anyone: the listeners are gone. */
    internal fun close() {
        mainHandler.removeCallbacksAndMessages(null)
        connectionListeners.clear()
        messageListeners.clear()
    }

    /** The visitor's message is appended for every message listener. */
    internal fun sendMessage(text: String) {
        val message = Message(text, true)
        messageListeners.toList().forEach { it.onAppendMessage(message) }
    }

    private fun moveTo(newState: Int) {
        connectionListeners.toList().forEach { it.onConnectionStateChanged(newState) }
    }

    private companion object {
        const val CONNECTING = 1
        const val CONNECTED = 2
        const val ERROR = 4
        const val CONNECT_DELAY_MS = 300L
    }
}
