package com.evnevan.superfarm.rice.exception

import android.text.TextUtils
import com.evnevan.superfarm.rice.util.ToastUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * @ClassName:      ApiErrorException
 * @Description:    API error; the companion turns throwables into a toast message
 */
class ApiErrorException(message: String?) : RuntimeException(message) {
    companion object {
        /**
         * Set afresh on each call; a throwable matching no branch leaves it empty.
         */
        var errorMsg = ""
        fun handleException(e: Throwable) {
            errorMsg = ""
            if (e is ApiErrorException) {
                // A null message becomes the text "null" here.
                errorMsg = e.message.toString()
            } else if (e is SocketTimeoutException) {
                errorMsg = "网络连接异常"
            } else if (e is ConnectException) {
                errorMsg = "网络连接异常"
            } else if (e is UnknownHostException) {
                errorMsg = "网络连接异常"
            }
            // No toast appears until some branch has set a message.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.show(errorMsg)
            }
        }
    }
}
