/*
 * Serializable response wrapper that pairs a ranking string and a friend list with msg, sign and
 * errorcode; the IModel overrides hand back the stored errorcode and msg unchanged.
 */
package com.evnevan.superfarm.rice.model

import java.io.Serializable
import java.util.ArrayList

data class RiceFriendModel(
    var data: Data,
    var msg: String,
    var sign: String,
    var errorcode: String
):Serializable,IModel{
    override fun errorcode(): String {
        return errorcode
    }

    override fun msg(): String {
        return msg
    }

    data class Data(
        var ranking: String,
        var list:ArrayList<FriendModel>) :Serializable{
        /**
         * Every field, including energy, rice and isEnable, is held as a String.
         */
        data class FriendModel(
            var id: String,
            var userId: String,
            var fieldsName: String,
            var energy: String,
            var isEnable: String,
            var rice: String,
            var photoUrl: String
        ):Serializable
    }
}
