// Stand-in for the Aliyun player's UrlSource (not served by any registry): the address of a stream to play.
package com.aliyun.player.source

class UrlSource {
    var uri: String? = null
}
