// Stand-in for BotLib's VisitorInfo (not served by any registry): who is chatting with customer service.
package com.paradigm.botlib

class VisitorInfo {
    var userId: String? = null
    var nickName: String? = null
    var phone: String? = null
}
