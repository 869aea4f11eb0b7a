/*
 * Holds an image URL, nickname and mutable logout flag; strings default empty.
 */
package com.evnevan.superfarm.event_bus

data class LoginEvent(
        val imageUrl: String? = "",
        val nickName: String? = "",
        var logout: Boolean = false)
