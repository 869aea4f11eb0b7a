/*
 * Wraps a single non-null count in a Serializable data class.
 */
package com.evnevan.superfarm.entity

import java.io.Serializable

data class MsgCountRepose(
        val count: Int
) : Serializable{}
