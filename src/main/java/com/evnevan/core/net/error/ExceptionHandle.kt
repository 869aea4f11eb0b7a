/*
 * Maps a thrown error to a message for the user, putting the string_network text in front of
 * network failures so screens can test a message for that text.
 */
package com.evnevan.core.net.error

import com.evnevan.core.CoreApplication
import com.evnevan.core.R
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

object ExceptionHandle {
    /**
     * Turns a failure into the text shown to the user; network failures carry string_network.
     */
    fun handleException(e: Throwable): String {
        val network = CoreApplication.context.getString(R.string.string_network)
        // Order matters: SocketTimeoutException is an IOException, so it must be matched before
        // the IOException branch.
        return when (e) {
            is SocketTimeoutException -> "${network}连接超时"
            is HttpException -> "${network}错误(${e.code()})"
            is JsonParseException -> "数据解析错误"
            is IOException -> "${network}连接失败"
            else -> "未知错误"
        }
    }
}
