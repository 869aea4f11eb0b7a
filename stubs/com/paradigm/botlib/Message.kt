// Stand-in for BotLib's Message (not served by any registry): one chat message.
package com.paradigm.botlib

class Message(val content: String, val fromVisitor: Boolean)
