// Stand-in for BotKit's BotKitClient (not served by any registry): holds the service access key and the visitor for the chat screen.
package com.paradigm.botkit

import android.content.Context
import com.paradigm.botlib.BotLibClient
import com.paradigm.botlib.VisitorInfo

class BotKitClient private constructor() {

    private var accessKey: String? = null
    private var visitorInfo: VisitorInfo? = null

    /** The key of the service to chat with; a later init switches to another service. */
    fun init(context: Context?, accessKey: String?) {
        this.accessKey = accessKey
    }

    fun setVisitor(visitor: VisitorInfo) {
        visitorInfo = visitor
    }

    internal fun visitorName(): String? = visitorInfo?.nickName

    internal fun newConnection(): BotLibClient = BotLibClient(accessKey)

    companion object {
        private val theClient = BotKitClient()

        @JvmStatic
        fun getInstance(): BotKitClient = theClient
    }
}
