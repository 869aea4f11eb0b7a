// Stand-in for the Aliyun player's AliPlayerFactory (not served by any registry): makes players.
package com.aliyun.player

import android.content.Context

object AliPlayerFactory {
    @JvmStatic
    fun createAliPlayer(context: Context?): AliPlayer = AliPlayer()
}
